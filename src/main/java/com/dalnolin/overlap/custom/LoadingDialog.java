/*
 * Shows or hides the single loading dialog under the fixed tag LOADING through DialogHelper;
 * showing with a null context does nothing, and hiding relies on DialogHelper's own null check.
 */
package com.dalnolin.overlap.custom;

import android.content.Context;

import com.dalnolin.overlap.R;

public class LoadingDialog {

    public static synchronized void showLoading(Context context, boolean isShow) {
        if ( isShow ){
            if ( context == null ){
                return;
            }

            DialogHelper.showDialog(context, R.layout.dialog_loading, "LOADING", new LoadingAnimationListener());
        }else{
            DialogHelper.dismissDialog(context, "LOADING");
        }
    }


}
