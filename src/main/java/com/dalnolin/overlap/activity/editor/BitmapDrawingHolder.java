/*
 * Groups a canvas, bitmap and paint with the owning activity; only activity is set here, and the
 * other fields start null.
 */
package com.dalnolin.overlap.activity.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class BitmapDrawingHolder {
    final ImageCustomActivity activity;
    Canvas canvas;
    Bitmap bm;
    Paint paint;
  BitmapDrawingHolder(ImageCustomActivity activity){
      this.activity=activity;
  }
}
