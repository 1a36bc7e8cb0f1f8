package com.dalnolin.overlap;

import android.app.Dialog;
import android.view.View;

/**
 * Forwards clicks to the info dialog callback together with the dialog.
 */
final class DialogClickListener implements View.OnClickListener {
    private final Object dialog;

    public DialogClickListener(Object dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The stored dialog is cast on every click, so it must be a Dialog or this throws
        // ClassCastException.
        LegalNoticeDialogCallback.onDialogViewClick((Dialog) dialog, view);
    }
}
