package com.dalnolin.overlap.activity.editor;

import io.reactivex.functions.Consumer;

final class SaveBytesConsumer implements Consumer {
  private final Object activity;
  /**
   * Throws ClassCastException unless value is a byte[] and activity an ImageCustomActivity.
   */
  private final void saveBytes(Object value) throws Exception {final byte[] bytes=(byte[])value;
    ((ImageCustomActivity)this.activity).saveToFileAndFinish(bytes);
  }
  
  public @Override void accept(Object obj) throws Exception {
    saveBytes(obj);
  }
  
  public SaveBytesConsumer(Object obj) {
    this.activity=obj;
  }
}
