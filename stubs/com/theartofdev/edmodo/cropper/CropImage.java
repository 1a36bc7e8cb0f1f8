// A small working stand-in for Android-Image-Cropper's CropImage class, written from this app's
// calls only: it provides just the oval helper the crop screen uses.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public final class CropImage {

    private CropImage() {
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size that keeps the oval inscribed in the input
     * and is transparent outside it. The input is left untouched.
     */
    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        canvas.drawOval(new RectF(0, 0, width, height), paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The input stays usable here, while the library's toOvalBitmap recycles it.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
