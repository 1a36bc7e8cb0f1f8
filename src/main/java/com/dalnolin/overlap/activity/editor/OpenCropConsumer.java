package com.dalnolin.overlap.activity.editor;

import a.b.b.d;

final class OpenCropConsumer implements d {
  private final Object activity;
  /**
   * The value must be a byte[] and the held object an ImageCustomActivity, or the cast throws.
   */
  private final void openCrop(Object value) throws Exception {final byte[] bytes=(byte[])value;
    ((ImageCustomActivity)this.activity).doOpenCrop(bytes);
  }
  
  public @Override void a(Object obj) throws Exception {
    openCrop(obj);
  }
  
  public OpenCropConsumer(Object obj) {
    this.activity=obj;
  }
}
