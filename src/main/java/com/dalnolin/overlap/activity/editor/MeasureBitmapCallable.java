package com.dalnolin.overlap.activity.editor;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

final class MeasureBitmapCallable implements Callable {
  private final Object activity;
  private final Object bitmap;
  private final Object measureBitmap() throws Exception {
    
    return ((ImageCustomActivity)this.activity).measureBitmap((Bitmap)this.bitmap);
  };
  
  public @Override Object call() throws Exception {
    return measureBitmap();
  }
  
  /**
   * bitmap must be a Bitmap; the cast is deferred, so a wrong type fails in call().
   */
  public MeasureBitmapCallable(Object activity,Object bitmap) {
      this.activity=activity;
      this.bitmap=bitmap;
  }
}
