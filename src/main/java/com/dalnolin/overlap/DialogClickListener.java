package com.dalnolin.overlap;

import android.app.Dialog;
import android.view.View;

/**
 * Forwards clicks to the info dialog callback together with the dialog.
 */
final class DialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public DialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        LegalNoticeDialogCallback.onDialogViewClick(dialog, view);
    }
}
