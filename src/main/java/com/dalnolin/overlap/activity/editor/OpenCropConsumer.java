package com.dalnolin.overlap.activity.editor;

import io.reactivex.functions.Consumer;

final class OpenCropConsumer implements Consumer {
  private final Object activity;
  /**
   * The value must be a byte[] and the held object an ImageCustomActivity, or the cast throws.
   */
  private final void openCrop(Object value) throws Exception {final byte[] bytes=(byte[])value;
    ((ImageCustomActivity)this.activity).openCrop(bytes);
  }
  
  public @Override void accept(Object obj) throws Exception {
    openCrop(obj);
  }
  
  public OpenCropConsumer(Object obj) {
    this.activity=obj;
  }
}
