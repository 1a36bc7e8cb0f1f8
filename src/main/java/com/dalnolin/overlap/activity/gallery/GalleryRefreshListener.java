package com.dalnolin.overlap.activity.gallery;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh callback that defers to GalleryActivity.onRefreshRequested; the held object
 * must be a GalleryActivity.
 */
final class GalleryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final Object activity;

    private final void handleRefresh() {
        ((GalleryActivity) this.activity).onRefreshRequested();
    }

    @Override
    public final void onRefresh() {
        this.handleRefresh();
    }

    public GalleryRefreshListener(Object instance) {
        this.activity = instance;
    }
}
