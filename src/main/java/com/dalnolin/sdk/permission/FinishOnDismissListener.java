/*
 * Dialog button listener that finishes the permission activity; it serves as the close button of
 * the settings dialog.
 */
package com.dalnolin.sdk.permission;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnClickListener {
	final PermissionActivity activity;
	FinishOnDismissListener(PermissionActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.finish();
	}
}
