/*
 * Task posted to the swipe layout's queue; when it runs, it reloads the album that was current at
 * that moment.
 */
package com.dalnolin.overlap.activity.gallery;

final class GalleryRefreshRunnable implements Runnable {
    /**
     * Activity whose reloadGallery runs this task.
     */
    private final GalleryActivity activity;

    private final void handleRun() {
        this.activity.reloadGallery();
    }

    @Override
    public final void run() {
        this.handleRun();
    }

    public GalleryRefreshRunnable(GalleryActivity activity) {
        this.activity = activity;
    }
}
