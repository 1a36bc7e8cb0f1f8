/*
 * Null-safe checks in which a string counts as empty when it is null or has length zero; the other
 * check is its negation.
 */
package com.dalnolin.sdk.storage;

public class StringUtils {
    public static boolean isNotEmpty(String str){
        if (str != null && !str.isEmpty()){
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String str){
        if (str == null || str.isEmpty()){
            return true;
        }
        return false;
    }
}
