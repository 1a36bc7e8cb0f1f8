/*
 * Builds the app's storage paths from the external storage path returned by StorageUtils, with
 * Overlap/ as the base and Images/ and Cache/ beneath it, and creates them on demand. Call
 * ensureDirectories before writing there. It returns false at the first directory it cannot create
 * and does not attempt the ones after it.
 */
package com.dalnolin.overlap.common;

import android.content.Context;

import com.dalnolin.sdk.storage.StorageUtils;

import java.io.File;
import java.util.UUID;

/**
 * 저장소 디렉터리를 관리하기 위한 도구 클래스
 */
public class StorageDirs {

    public static boolean ensureDirectories(Context context){
        String baseDir = getBaseDir(context);
        File baseDirFile = new File(baseDir);

        if ( !baseDirFile.exists() ){
            if ( !baseDirFile.mkdirs() ){
                return false;
            }
        }

        String cacheDir = getCacheDir(context);
        File cacheDirFile = new File(cacheDir);
        if ( !cacheDirFile.exists() ){
            if ( !cacheDirFile.mkdirs() ){
                return false;
            }
        }

        String imageDir = getImagesDir(context);
        File imageDirFile = new File(imageDir);
        if ( !imageDirFile.exists() ){
            if ( !imageDirFile.mkdirs() ){
                return false;
            }
        }

        return true;
    }

    public static String getBaseDir(Context context){
        // Every path returned here and by the two helpers ends with a slash, so callers can append
        // a file name directly.
        String embededDir = StorageUtils.getExternalStoragePath(context);
        StringBuffer sb = new StringBuffer();
        sb.append(embededDir).append("/Overlap/");

        return sb.toString();
    }

    public static String getImagesDir(Context context){
        return getBaseDir(context) + "Images/";
    }

    public static String getCacheDir(Context context){
        return getBaseDir(context) + "Cache/";
    }

    public static String generateRandomId(){
        // A random UUID's 36-character text minus its four hyphens leaves 32 lowercase hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

}
