/*
 * Robolectric check that launching MainActivity ends with a dialog on screen whose message asks
 * for the draw-over-other-apps permission.
 */
package com.dalnolin.overlap;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAndAsksForTheOverlayPermission() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks queued on the main looper, so a dialog shown after setup is on screen
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Reads the tv_msg view inside the dialog's own layout.
        String msg = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
        assertTrue(msg.contains("draw over other apps"));
    }
}
