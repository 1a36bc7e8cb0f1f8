/*
 * When its dialog is shown, fills tv_msg with the activity's legal_notice.txt asset and makes
 * btn_ok cancel the dialog; destruction needs no cleanup.
 */
package com.dalnolin.overlap;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnolin.overlap.custom.DialogLifecycleListener;

final class LegalNoticeDialogCallback implements DialogLifecycleListener {
    final MainActivity activity;

    LegalNoticeDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogShown(Dialog dialog, String tag) {
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        // A failed read is only printed, so the dialog still appears with its layout's default
        // text and a working OK button.
        try {
            tv_msg.setText(activity.readAsset("legal_notice.txt"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_ok.setOnClickListener(new DialogClickListener(dialog));
    }

    /**
     * The only clickable view is OK, which closes the dialog.
     */
    static void onDialogViewClick(Dialog dialog, View view) {
        dialog.cancel();
    }

    @Override
    public void onDialogDestroyed(Dialog dialog, String tag) {

    }
}
