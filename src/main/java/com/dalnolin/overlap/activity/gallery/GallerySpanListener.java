/*
 * Forwards span changes to the activity's onSpanChanged, which ignores the value and reloads with
 * the mSpan already set.
 */
package com.dalnolin.overlap.activity.gallery;

/**
 * Forwards span changes to GalleryActivity.onSpanChanged.
 */
final class GallerySpanListener implements com.dalnolin.overlap.activity.gallery.SpanChangeListener {
    /**
     * Activity that receives the forwarded span change.
     */
    private final GalleryActivity activity;

    private final void handleSpanChanged(int targetSpan) {
        this.activity.onSpanChanged(targetSpan);
    }

    @Override
    public final void onSpanChanged(int targetSpan) {
        this.handleSpanChanged(targetSpan);
    }

    public GallerySpanListener(GalleryActivity activity) {
        this.activity = activity;
    }
}
