package com.dalnolin.overlap.activity.gallery;

/**
 * Forwards span changes to GalleryActivity.onSpanChanged; the held object must be a
 * GalleryActivity, or the cast fails.
 */
final class GallerySpanListener implements com.dalnolin.overlap.activity.gallery.SpanChangeListener {
    private final Object activity;

    private final void handleSpanChanged(int targetSpan) {
        ((GalleryActivity) this.activity).onSpanChanged(targetSpan);
    }

    @Override
    public final void onSpanChanged(int targetSpan) {
        this.handleSpanChanged(targetSpan);
    }

    public GallerySpanListener(Object instance) {
        this.activity = instance;
    }
}
