/*
 * Connects taps on the path label to GalleryActivity, so the label acts like the back button and
 * goes up one level or leaves.
 */
package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards path-label clicks to GalleryActivity.onPathClick.
 */
final class GalleryPathClickListener implements View.OnClickListener {
    /**
     * Activity that receives the forwarded click.
     */
    private final GalleryActivity activity;

    private final void handleClick(View it) {
        this.activity.onPathClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public GalleryPathClickListener(GalleryActivity activity) {
        this.activity = activity;
    }
}
