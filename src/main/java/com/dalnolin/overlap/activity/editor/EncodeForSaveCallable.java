package com.dalnolin.overlap.activity.editor;

import java.util.concurrent.Callable;

final class EncodeForSaveCallable implements Callable {
  private final Object activity;
  private final Object encodeForSave() throws Exception {return ((ImageCustomActivity)this.activity).encodeCurrentBitmapForSave();
  };
  
  /**
   * The result and any exception from doEncodeForSave pass straight to the caller.
   */
  public @Override Object call() throws Exception {
    return encodeForSave();
  }
  
  public EncodeForSaveCallable(Object obj) {
    this.activity=obj;
  }
}
