/*
 * Callable that runs the activity's measureBitmap on the bitmap given at construction and returns
 * its int[] result on whichever thread calls it; exceptions pass through to that caller.
 */
package com.dalnolin.overlap.activity.editor;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

final class MeasureBitmapCallable implements Callable<int[]> {
  private final ImageCustomActivity activity;
  private final Bitmap bitmap;
  private final int[] measureBitmap() throws Exception {
    
    return this.activity.measureBitmap(this.bitmap);
  }
  
  public @Override int[] call() throws Exception {
    return measureBitmap();
  }
  
  public MeasureBitmapCallable(ImageCustomActivity activity,Bitmap bitmap) {
      this.activity=activity;
      this.bitmap=bitmap;
  }
}
