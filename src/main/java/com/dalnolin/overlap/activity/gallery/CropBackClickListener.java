package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards back clicks to CropActivity.onBackClick; the held object must be a CropActivity.
 */
final class CropBackClickListener implements View.OnClickListener {
    private final Object activity;

    private final void handleClick(View it) {
        ((CropActivity) this.activity).onBackClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public CropBackClickListener(Object instance) {
        this.activity = instance;
    }
}
