/*
 * Connects the swipe-to-refresh gesture to GalleryActivity. The activity then posts the reload
 * rather than running it inside the refresh callback.
 */
package com.dalnolin.overlap.activity.gallery;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh callback that defers to GalleryActivity.onRefreshRequested.
 */
final class GalleryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Activity whose onRefreshRequested is called on each swipe.
     */
    private final GalleryActivity activity;

    private final void handleRefresh() {
        this.activity.onRefreshRequested();
    }

    @Override
    public final void onRefresh() {
        this.handleRefresh();
    }

    public GalleryRefreshListener(GalleryActivity activity) {
        this.activity = activity;
    }
}
