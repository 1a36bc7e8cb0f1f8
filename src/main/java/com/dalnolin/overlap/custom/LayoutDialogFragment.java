/*
 * A DialogFragment that shows a title-less, full-width dialog built from a layout resource and
 * reports to an optional listener when the dialog is ready and again when the view is torn down.
 * The layout and tag go into the arguments bundle, which survives recreation. The listener lives
 * in a plain field, so a fragment the system recreates has none and fires no callbacks.
 */
package com.dalnolin.overlap.custom;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class LayoutDialogFragment extends DialogFragment{

	private String mTag;
	private Dialog mDialog;
	private DialogLifecycleListener mListener;
	public static LayoutDialogFragment newInstance(int layout, String tag, DialogLifecycleListener listener) {
		LayoutDialogFragment f = new LayoutDialogFragment();
		Bundle args = new Bundle();
		args.putInt("LAYOUT", layout);
		args.putString("TAG", tag);
		f.setArguments(args);
		f.mListener = listener;
		return f;
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateDialog has set the content view, so the listener can already find the
		// layout's views.
		mDialog = getDialog();

		if (mListener!=null){
			mListener.onDialogShown(mDialog, mTag);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		mTag = getArguments().getString("TAG");

		Dialog dialog = new Dialog(getActivity());
		// Must come before setContentView, because a window refuses feature requests once content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(getArguments().getInt("LAYOUT"));

		WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
		// Starts from the window's current attributes so only the size changes: full width, height
		// fitted to the content.
		wlmp.copyFrom(window.getAttributes());
		wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlmp);

		return dialog;
	}



	@Override
	public void onDestroyView() {
		// Only for a retained instance, the dismiss message is cleared so dismissing the dialog as
		// the view goes sends nothing back.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();

		// Passes the dialog saved in onActivityCreated, because getDialog no longer returns it
		// once super.onDestroyView has run.
		if (mListener!=null){
			mListener.onDialogDestroyed(mDialog, mTag);
		}
	}
}
