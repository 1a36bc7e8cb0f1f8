/*
 * RxJava consumer that pairs one bitmap, captured when it is built, with every int[] it receives
 * and passes both to the activity's createEditorBitmap; any exception from that call propagates
 * out of accept.
 */
package com.dalnolin.overlap.activity.editor;

import io.reactivex.functions.Consumer;

import android.graphics.Bitmap;

final class CreateEditorBitmapConsumer implements Consumer<int[]> {
  private final ImageCustomActivity activity;
  private final Bitmap bitmap;
  private final void createEditorBitmap(int[] values) throws Exception {
    this.activity.createEditorBitmap(this.bitmap, values);
  }
  
  public @Override void accept(int[] values) throws Exception {
    createEditorBitmap(values);
  }
  
  /**
   * The bitmap is fixed here; only the int[] values arrive per call.
   */
  public CreateEditorBitmapConsumer(ImageCustomActivity activity, Bitmap bitmap) {
    this.activity=activity;
    this.bitmap=bitmap;
  }
}
