package com.dalnolin.overlap.activity.editor;

import java.util.concurrent.Callable;

final class EncodeCurrentBitmapCallable implements Callable<byte[]> {
  private final ImageCustomActivity activity;
  private final byte[] encodeCurrentBitmap() throws Exception {return this.activity.encodeCurrentBitmap();
  }
  
  /**
   * Runs encodeCurrentBitmap on the calling thread; its exceptions reach the caller unchanged.
   */
  public @Override byte[] call() throws Exception {
    return encodeCurrentBitmap();
  }
  
  public EncodeCurrentBitmapCallable(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
