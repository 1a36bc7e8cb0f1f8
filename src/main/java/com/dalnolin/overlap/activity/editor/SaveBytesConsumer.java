package com.dalnolin.overlap.activity.editor;

import a.b.b.d;

final class SaveBytesConsumer implements d {
  private final Object activity;
  /**
   * Throws ClassCastException unless value is a byte[] and activity an ImageCustomActivity.
   */
  private final void saveBytes(Object value) throws Exception {final byte[] bytes=(byte[])value;
    ((ImageCustomActivity)this.activity).doSaveBytes(bytes);
  }
  
  public @Override void a(Object obj) throws Exception {
    saveBytes(obj);
  }
  
  public SaveBytesConsumer(Object obj) {
    this.activity=obj;
  }
}
