/*
 * Dialog button listener for PermissionActivity that opens this app's page in the system settings.
 */
package com.dalnolin.sdk.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's details screen in the system settings; its result relaunches the main class.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener {
	final PermissionActivity activity;
	OpenSettingsListener(PermissionActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Uri.fromParts builds the package URI that selects this app's page. The request code lets
		// PermissionActivity recognise the return from settings in its result handling.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivityForResult(intent, PermissionActivity.PERMISSION_CHECK);
	}
}
