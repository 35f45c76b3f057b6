package com.alsania.models;

/**
 * A student of the school as the students list names it.
 */
public class Student {

    private final String id;
    private final String name;

    public Student(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }
}
