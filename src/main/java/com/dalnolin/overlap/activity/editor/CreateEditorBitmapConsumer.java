package com.dalnolin.overlap.activity.editor;

import a.b.b.d;

import android.graphics.Bitmap;

final class CreateEditorBitmapConsumer implements d {
  private final Object activity;
  private final Object bitmap;
  private final void createEditorBitmap(Object value) throws Exception {final int[] values = (int[])value;
    ((ImageCustomActivity)this.activity).doCreateEditorBitmap((Bitmap)this.bitmap, values);
  }
  
  public @Override void a(Object obj) throws Exception {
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
