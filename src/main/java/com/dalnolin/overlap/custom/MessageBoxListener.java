/*
 * Button results from the message box: onConfirm for OK, onCancel for cancel.
 */
package com.dalnolin.overlap.custom;

public interface MessageBoxListener {
    public void onConfirm();
    public void onCancel();
}
