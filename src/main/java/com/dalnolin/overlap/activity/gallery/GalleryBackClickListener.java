package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards back clicks to GalleryActivity.onBackButtonClick; the held object must be a
 * GalleryActivity.
 */
final class GalleryBackClickListener implements View.OnClickListener {
    private final Object activity;

    private final void handleClick(View it) {
        ((GalleryActivity) this.activity).onBackButtonClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public GalleryBackClickListener(Object instance) {
        this.activity = instance;
    }
}
