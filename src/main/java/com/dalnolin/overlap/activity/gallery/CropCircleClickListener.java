package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards circle clicks to CropActivity.onCircleClick; the held object must be a CropActivity.
 */
final class CropCircleClickListener implements View.OnClickListener {
    private final Object activity;

    private final void handleClick(View it) {
        ((CropActivity) this.activity).onCircleClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public CropCircleClickListener(Object instance) {
        this.activity = instance;
    }
}
