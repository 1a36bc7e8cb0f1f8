/*
 * Callbacks LayoutDialogFragment fires when its dialog is ready and after its view is destroyed.
 */
package com.dalnolin.overlap.custom;

import android.app.Dialog;

public interface DialogLifecycleListener {
	public void onDialogShown(Dialog dialog, String tag);
	public void onDialogDestroyed(Dialog dialog, String tag);
}
