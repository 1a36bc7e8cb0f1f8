/*
 * Opens the shared message dialog under the fixed tag MESSAGE_BOX, so a new message replaces one
 * still showing. showMessage always shows both buttons, while showMessageWithOptions can hide the
 * cancel button.
 */
package com.dalnolin.overlap.custom;

import android.content.Context;

import com.dalnolin.overlap.R;

public class MessageBox {

    public static void showMessage(Context context, String msg, String yes, String no, MessageBoxListener listener) {

        showMessageWithOptions(context, msg, yes, no, true, listener);

    }

    public static void showMessageWithOptions(Context context, String msg, String yes, String no, boolean isShowNo, MessageBoxListener listener) {

        DialogHelper.showDialog(context, R.layout.dialog_msgbox_base, "MESSAGE_BOX", new MessageBoxDialogListener(msg, yes, no, isShowNo, listener));

    }
}
