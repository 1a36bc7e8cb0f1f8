/*
 * RxJava consumer that passes each received byte array to the activity's openCrop; any exception
 * openCrop throws propagates out of accept to the stream.
 */
package com.dalnolin.overlap.activity.editor;

import io.reactivex.functions.Consumer;

final class OpenCropConsumer implements Consumer<byte[]> {
  private final ImageCustomActivity activity;
  private final void openCrop(byte[] bytes) throws Exception {
    this.activity.openCrop(bytes);
  }
  
  public @Override void accept(byte[] bytes) throws Exception {
    openCrop(bytes);
  }
  
  public OpenCropConsumer(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
