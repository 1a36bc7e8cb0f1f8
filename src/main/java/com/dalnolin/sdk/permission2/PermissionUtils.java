/*
 * Finds which of the given runtime permissions are not yet granted and asks the user for them with
 * request code 101. Below API 23 no check is made: the denied list is null and the request method
 * reports success at once.
 */
package com.dalnolin.sdk.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static final int PERMISSION_REQUEST = 101;

    public static String[] getDeniedPermissions(Context context, String... permissions){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            List<String> deniedPermissionsList = new ArrayList<>();

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionsList.add(permission);
                }
            }

            String[] deniedPermissions = new String[deniedPermissionsList.size()];
            deniedPermissions = deniedPermissionsList.toArray(deniedPermissions);
            return deniedPermissions;
        }

        // Below API 23 this returns null, not an empty array, so callers must check for null.
        return null;
    }

    public static boolean checkAndRequestPermissions(Context context, String... permissions){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] deniedPermissionsList = getDeniedPermissions(context, permissions);
            if (deniedPermissionsList != null && deniedPermissionsList.length > 0) {
                // The context must be an Activity or this cast throws. The user's answer arrives
                // later in the activity's permission callback, so false here means the request is
                // pending, not refused.
                ActivityCompat.requestPermissions((Activity) context, deniedPermissionsList, PERMISSION_REQUEST);
                return false;
            }
        }

        return true;
    }
}
