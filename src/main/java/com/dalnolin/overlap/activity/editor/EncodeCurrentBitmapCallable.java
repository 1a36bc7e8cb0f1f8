package com.dalnolin.overlap.activity.editor;

import java.util.concurrent.Callable;

final class EncodeCurrentBitmapCallable implements Callable {
  private final Object activity;
  private final Object encodeCurrentBitmap() throws Exception {return ((ImageCustomActivity)this.activity).encodeCurrentBitmap();
  };
  
  /**
   * Runs doEncodeCurrentBitmap on the calling thread; its exceptions reach the caller unchanged.
   */
  public @Override Object call() throws Exception {
    return encodeCurrentBitmap();
  }
  
  public EncodeCurrentBitmapCallable(Object obj) {
    this.activity=obj;
  }
}
