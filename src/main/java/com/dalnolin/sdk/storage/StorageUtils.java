/*
 * Returns the path of the primary shared external storage directory as a string; the context
 * parameter is unused.
 */
package com.dalnolin.sdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static String getExternalStoragePath(Context context){
        File externalStorage = Environment.getExternalStorageDirectory();

        return externalStorage.toString();
    }
}
