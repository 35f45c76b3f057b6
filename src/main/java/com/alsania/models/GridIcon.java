package com.alsania.models;

/**
 * One dashboard tile: its icon, its name and its count.
 */
public class GridIcon {

    private final int icon;
    private final String name;
    private int count;

    public GridIcon(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
