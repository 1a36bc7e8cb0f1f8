/*
 * Static helpers for sizing and editing. There are screen size and dp conversion for views, a size
 * that fits an image to a width at its aspect ratio, and matrix-based rotate and flip that each
 * return a new bitmap and leave the source as it was.
 */
package com.dalnolin.overlap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Screen and bitmap size helpers, and the rotate and flip transforms of the editor.
 */
public class BitmapUtils {

    /**
     * The display's full size in pixels.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getRealSize counts the system bars as well, unlike getSize.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * Takes int and float dp values alike.
     */
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2, 20 dp is 40 px and 1.5 dp is 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The given width and the height that keeps the bitmap's aspect ratio, for example 500 wide
     * for a 1000x600 bitmap gives {500, 300}. A width of 0 gives {0, 0}.
     */
    public static int[] getScaledSize(Bitmap bitmap, int width) {
        // The product is taken as a long so it cannot overflow int; the division then truncates,
        // so 320 wide for a 1000x1 bitmap gives a height of 0.
        int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
        return new int[]{width, height};
    }

    /**
     * Returns a new bitmap turned clockwise by the given degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        // createBitmap shifts the rotated result back to the origin, and a 90 degree turn swaps
        // the sides, so a 3x2 bitmap becomes 2x3.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns a new bitmap mirrored left to right.
     */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
