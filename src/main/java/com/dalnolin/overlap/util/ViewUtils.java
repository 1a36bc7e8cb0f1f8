/*
 * Resizes a view by editing its existing layout params.
 */
package com.dalnolin.overlap.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Sets the layout width and height, in pixels or as MATCH_PARENT / WRAP_CONTENT.
     */
    public static void setSize(View view, int width, int height) {
        // The view must already have layout params, as it does once added to a parent;
        // setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
