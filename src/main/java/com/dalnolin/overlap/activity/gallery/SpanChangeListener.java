/*
 * Callback for a change of the grid's column choice; SpanSpinnerListener passes it the spinner
 * position.
 */
package com.dalnolin.overlap.activity.gallery;

public interface SpanChangeListener {
    public void onSpanChanged(int targetSpan);
}
