/*
 * Gives every RecyclerView cell the same margin on all four sides. Neighbouring offsets add up, so
 * a space of 8 px puts cells 16 px apart and 8 px from the list's edges.
 */
package com.dalnolin.overlap.activity.gallery.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space in pixels on every side of each cell.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
