/*
 * Turns a spinner selection into the gallery's column count, saves it, and asks the gallery to
 * reload.
 */
package com.dalnolin.overlap.activity.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.dalnolin.sdk.storage.PreferenceUtils;

final class SpanSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final GalleryActivity gallery;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Positions start at 0, so the third entry (position 2) gives 3 columns. mSpan is set
        // before the callback because loadBuckets reads it.
        this.gallery.mSpan = pos + 1;
        // initViews reads this value back and subtracts one to restore the spinner position.
        PreferenceUtils.putValue(this.gallery.mContext, "LIST_SPAN", gallery.mSpan);
        this.gallery.mSpanListener.onSpanChanged(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    SpanSpinnerListener(GalleryActivity gallery) {
        this.gallery = gallery;
    }
}
