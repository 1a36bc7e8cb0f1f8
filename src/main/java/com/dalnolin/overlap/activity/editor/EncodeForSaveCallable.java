package com.dalnolin.overlap.activity.editor;

import java.util.concurrent.Callable;

final class EncodeForSaveCallable implements Callable<byte[]> {
  private final ImageCustomActivity activity;
  private final byte[] encodeForSave() throws Exception {return this.activity.encodeCurrentBitmapForSave();
  }
  
  /**
   * The result and any exception from encodeCurrentBitmapForSave pass straight to the caller.
   */
  public @Override byte[] call() throws Exception {
    return encodeForSave();
  }
  
  public EncodeForSaveCallable(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
