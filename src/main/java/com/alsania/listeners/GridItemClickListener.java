package com.alsania.listeners;

import android.view.View;

import com.alsania.models.GridIcon;

/**
 * Told when a dashboard tile is tapped.
 */
public interface GridItemClickListener {

    void onGridItemClick(GridIcon icon, int position, View view);
}
