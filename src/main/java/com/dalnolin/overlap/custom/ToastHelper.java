/*
 * Shows a custom-layout toast and keeps one at a time: each call cancels the previous toast first,
 * even when the new text is empty and nothing new is shown. The static field is shared with
 * ToastTouchListener, which cancels the current toast when its view is touched.
 */
package com.dalnolin.overlap.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolin.overlap.R;
import com.dalnolin.sdk.storage.StringUtils;

public class ToastHelper {

    static Toast toast = null;

    private static Toast showToast(Context context, int layoutId, int gravity, String text, int duration) {

        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (!StringUtils.isNotEmpty(text)) {
            // Always null here, since the field was cleared just above.
            return toast;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(layoutId, null);
        TextView tvText = (TextView) toastView.findViewById(R.id.tv_text);

        tvText.setGravity(Gravity.CENTER);
        tvText.setText(text);

        toast = new Toast(context);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();

        // The listener reads the static field, which at this point holds the toast just shown.
        toastView.setOnTouchListener(new ToastTouchListener());

        return toast;
    }

    public static Toast showDefaultToast(Context context, String text) {
        return showToast(context, R.layout.layout_toast_dafault, Gravity.CENTER, text, Toast.LENGTH_SHORT);
    }
}
