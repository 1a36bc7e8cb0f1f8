package com.dalnolin.overlap.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a row starts being dragged; ImageAdapter only stores an instance of it.
 */
public interface DragStartListener {
    void onStartDrag(String item, RecyclerView.ViewHolder viewHolder);
}
