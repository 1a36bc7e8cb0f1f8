/*
 * Sends messages to the Android error log under tag CLOG unless they are switched off globally.
 */
package com.dalnolin.sdk.log;

import android.util.Log;

public class Logger {

    private static boolean PRINT_LOG = true;
    private static String NULL = "@NULL";

    public static void setPrintLog(boolean printLog){
        PRINT_LOG = printLog;
    }

    public static int log(Object msg){
        int result = 0;

        if (PRINT_LOG){
            // A null message is logged as the placeholder text, and the result stays 0 while
            // printing is off.
            result = Log.e("CLOG", msg == null ? NULL : msg.toString());
        }

        return result;
    }
}
