package com.dalnolin.overlap.activity.editor;

import io.reactivex.functions.Consumer;

import android.graphics.Bitmap;

final class CreateEditorBitmapConsumer implements Consumer {
  private final Object activity;
  private final Object bitmap;
  private final void createEditorBitmap(Object value) throws Exception {final int[] values = (int[])value;
    ((ImageCustomActivity)this.activity).createEditorBitmap((Bitmap)this.bitmap, values);
  }
  
  public @Override void accept(Object obj) throws Exception {
    createEditorBitmap(obj);
  }
  
  /**
   * The bitmap is fixed here; only the int[] values arrive per call. Both casts throw on other
   * types.
   */
  public CreateEditorBitmapConsumer(Object activity, Object bitmap) {
    this.activity=activity;
    this.bitmap=bitmap;
  }
}
