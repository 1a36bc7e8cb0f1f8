/*
 * RxJava consumer that hands each received byte array to the activity's saveToFileAndFinish; any
 * exception from that call propagates out of accept to the stream.
 */
package com.dalnolin.overlap.activity.editor;

import io.reactivex.functions.Consumer;

final class SaveBytesConsumer implements Consumer<byte[]> {
  private final ImageCustomActivity activity;
  private final void saveBytes(byte[] bytes) throws Exception {
    this.activity.saveToFileAndFinish(bytes);
  }
  
  public @Override void accept(byte[] bytes) throws Exception {
    saveBytes(bytes);
  }
  
  public SaveBytesConsumer(ImageCustomActivity activity) {
    this.activity=activity;
  }
}
