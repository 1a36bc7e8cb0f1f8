/*
 * Fills in the message dialog once it is shown. It sets the text, relabels the buttons when labels
 * are given, hides the cancel button for one-button boxes, and makes each button call its callback
 * and then close the dialog. Back and outside touches cannot cancel the dialog, so the buttons are
 * the only way to close it. The arguments are stored in final fields because this object is built
 * before the dialog exists.
 */
package com.dalnolin.overlap.custom;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolin.overlap.R;
import com.dalnolin.sdk.storage.StringUtils;

final class MessageBoxDialogListener implements DialogLifecycleListener {

    final String msg;
    final String yes;
    final String no;
    final boolean twoButton;
    final MessageBoxListener listener;

    MessageBoxDialogListener(String msg, String yes, String no, boolean twoButton, MessageBoxListener listener){
        this.msg = msg;
        this.yes = yes;
        this.no = no;
        this.twoButton = twoButton;
        this.listener = listener;
    }

    @Override
    public void onDialogShown(final Dialog dialog, String tag) {

        dialog.setCancelable(false);
        LinearLayout layoutRoot = (LinearLayout) dialog.findViewById(R.id.layout_root);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);

        Button btnOk = (Button) layoutRoot.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) layoutRoot.findViewById(R.id.btn_cancel);

        // When the check fails, the button keeps the text from the layout.
        if ( StringUtils.isNotEmpty(yes) ){
            btnOk.setText(yes);
        }

        if ( StringUtils.isNotEmpty(no) ){
            btnCancel.setText(no);
        }

        if ( !twoButton ){
            btnCancel.setVisibility(View.GONE);
        }

        btnOk.setOnClickListener(v -> {
            if ( listener != null ){
                listener.onConfirm();
            }
            // The callback runs while the dialog is still open. Cancelling then dismisses it,
            // which removes the fragment and leads to onDialogDestroyed.
            dialog.cancel();
        });

        btnCancel.setOnClickListener(view -> {
            if ( listener != null ){
                listener.onCancel();
            }
            dialog.cancel();
        });
    }

    @Override
    public void onDialogDestroyed(Dialog dialog, String tag) {

    }

}
