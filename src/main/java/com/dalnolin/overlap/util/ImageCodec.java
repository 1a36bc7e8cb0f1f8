/*
 * Turns bitmaps into PNG byte arrays and writes byte arrays to files. The two calls are
 * independent, so encoded bytes can be held in memory before they are written.
 */
package com.dalnolin.overlap.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Encodes bitmaps as PNG, so erased and cropped transparency survives, and writes the bytes to
 * files.
 */
public class ImageCodec {

    public static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Replaces the file's content; a failed write throws UncheckedIOException.
     */
    public static void write(byte[] data, File file) {
        // Opening the stream truncates an existing file, and try-with-resources closes it even
        // when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
