/*
 * Prepares the loading dialog when it is shown: nothing behind it is dimmed, Back and outside
 * touches cannot cancel it, and its frame fades in while growing vertically from zero to full
 * height. Nothing happens when it is destroyed.
 */
package com.dalnolin.overlap.custom;

import android.app.Dialog;
import android.support.v4.view.ViewCompat;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalnolin.overlap.R;

final class LoadingAnimationListener implements DialogLifecycleListener {

    @Override
    public void onDialogShown(Dialog dialog, String tag) {

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);

        LinearLayout layoutFrame = (LinearLayout) dialog.findViewById(R.id.layout_frame);
        ViewCompat.setAlpha(layoutFrame, 0f);
        ViewCompat.setScaleY(layoutFrame, 0f);
        ViewCompat.animate(layoutFrame).scaleY(1f);
        ViewCompat.animate(layoutFrame).alpha(1f);

    }

    @Override
    public void onDialogDestroyed(Dialog dialog, String tag) {

    }

}
