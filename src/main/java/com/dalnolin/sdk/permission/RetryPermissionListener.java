/*
 * Dialog button listener that keeps the permissions from the denied request. When pressed, it
 * passes them back to PermissionUtils.checkAndRequestPermissions with the activity's main context.
 */
package com.dalnolin.sdk.permission;

import android.content.DialogInterface;

import com.dalnolin.sdk.permission2.PermissionUtils;

class RetryPermissionListener implements DialogInterface.OnClickListener {
	final PermissionActivity activity;
	final String[] permissions;

	RetryPermissionListener(PermissionActivity activity, String[] permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		PermissionUtils.checkAndRequestPermissions(activity.mMainContext, permissions);
	}
}
