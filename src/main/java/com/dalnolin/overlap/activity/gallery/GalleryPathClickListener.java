package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards path-label clicks to GalleryActivity.onPathClick; the held object must be a
 * GalleryActivity.
 */
final class GalleryPathClickListener implements View.OnClickListener {
    private final Object activity;

    private final void handleClick(View it) {
        ((GalleryActivity) this.activity).onPathClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public GalleryPathClickListener(Object instance) {
        this.activity = instance;
    }
}
