package com.dalnolin.overlap.activity.gallery;

/**
 * Posted by onRefreshRequested; calls reloadGallery on a GalleryActivity.
 */
final class GalleryRefreshRunnable implements Runnable {
    private final Object activity;

    private final void handleRun() {
        ((GalleryActivity) this.activity).reloadGallery();
    }

    @Override
    public final void run() {
        this.handleRun();
    }

    public GalleryRefreshRunnable(Object instance) {
        this.activity = instance;
    }
}
