/*
 * Answers the overlay-permission message box shown by MainActivity: confirming sends the user to
 * the system screen where this app can be allowed to draw over other apps, and cancelling closes
 * the app.
 */
package com.dalnolin.overlap;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dalnolin.overlap.custom.MessageBoxListener;

/**
 * Agreeing opens the system overlay permission screen for this app with request 10001, whose
 * result relaunches MainActivity; exit leaves the app.
 */
final class PermissionDialogCallback implements MessageBoxListener {
    final MainActivity activity;

    PermissionDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The package URI narrows the settings screen to this one app instead of the list of all
        // apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 10001);
    }

    @Override
    public void onCancel() {
        // Finishes this activity and every activity below it in the task that shares its affinity.
        activity.finishAffinity();
    }
}
