/*
 * Connects the gallery's back button to GalleryActivity, which goes up from an album to the album
 * list or leaves from the top level.
 */
package com.dalnolin.overlap.activity.gallery;

import android.view.View;

/**
 * Forwards back clicks to GalleryActivity.onBackButtonClick.
 */
final class GalleryBackClickListener implements View.OnClickListener {
    /**
     * Activity that receives the forwarded click.
     */
    private final GalleryActivity activity;

    private final void handleClick(View it) {
        this.activity.onBackButtonClick(it);
    }

    @Override
    public final void onClick(View it) {
        this.handleClick(it);
    }

    public GalleryBackClickListener(GalleryActivity activity) {
        this.activity = activity;
    }
}
