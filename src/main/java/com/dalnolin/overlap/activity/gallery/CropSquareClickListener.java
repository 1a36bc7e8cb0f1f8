package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards square clicks to CropActivity.onSquareClick; the held object must be a CropActivity.
 */
final class CropSquareClickListener implements View.OnClickListener {
    private final Object activity;

    private final void handleClick(View it) {
        ((CropActivity) this.activity).onSquareClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public CropSquareClickListener(Object instance) {
        this.activity = instance;
    }
}
