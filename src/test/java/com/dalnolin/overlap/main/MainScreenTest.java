/*
 * Runs MainActivity end to end with the host's side faked. Overlay permission comes from
 * ShadowSettings, storage permissions are granted on the shadow application, and the
 * running-services list is set on the shadow ActivityManager. The saved list is a JSON array of
 * paths under the "data" key in the preferences file named after the package. Tests write real
 * PNGs to the cache directory, seed that key, launch through setup, drain the main looper, press
 * buttons and hand back results through ShadowActivity. They then check the same preference, the
 * started or stopped intents, the broadcasts, the dialogs and the toasts.
 */
package com.dalnolin.overlap.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolin.overlap.MainActivity;
import com.dalnolin.overlap.R;
import com.dalnolin.overlap.activity.gallery.GalleryActivity;
import com.dalnolin.overlap.service.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-7 of the main screen, each driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes an 8x8 PNG of one colour to cacheDir/name.png and returns its path. Calling it again
     * with the same name overwrites the file.
     */
    String png(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Mode 0 is MODE_PRIVATE. A null result means the key is absent, which is the state left after
     * the last image is deleted.
     */
    String savedData() {
        return app.getSharedPreferences(app.getPackageName(), 0).getString("data", null);
    }

    String json(String... paths) {
        // Gson writes the String array as a JSON array in argument order, so a test can compare
        // exact text with what the activity stored.
        return new com.google.gson.Gson().toJson(paths);
    }

    /** The host's part: the running-services list Android would report. */
    void serviceRunning(boolean running) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, AppService.class);
            services.add(info);
        }
        // Each call replaces the whole list, so passing false leaves no services running at all.
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setServices(services);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike GalleryTest.idleUntil, this does not assert. Callers can pass a condition that is
     * always false just to let about tries × 10 ms pass.
     */
    void waitFor(BooleanSupplier done, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The host grants both permissions; "data" holds the paths. */
    ActivityController<MainActivity> launch(String... paths) {
        // Granting both permissions and the overlay first means no permission dialog stands in
        // front of the list screen.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With no paths, the stored "data" is left as it is. A test can then launch again and read
        // back what an earlier screen saved.
        if (paths.length > 0) {
            app.getSharedPreferences(app.getPackageName(), 0).edit().putString("data", json(paths)).commit();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // One idle runs the work that setup posted, such as loading the list, before the caller
        // looks at the screen.
        idle();
        return controller;
    }

    /** The settings screen was opened for this package; its result relaunches MainActivity. */
    void answerSettingsScreen(MainActivity activity, String action, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        assertEquals("package:com.dalnolin.overlap", request.intent.getDataString());
        assertEquals(requestCode, request.requestCode);
        // Whatever the settings screen returns, here a cancel, the activity finishes and starts a
        // fresh MainActivity.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job1_overlayPermissionAgreeOpensSettingsAndRelaunches_exitLeaves() {
        // The overlay permission is not set, so setup shows the custom agreement dialog rather
        // than asking for storage.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("Agree", ((TextView) box.findViewById(R.id.btn_ok)).getText().toString());
        box.findViewById(R.id.btn_ok).performClick();
        idle();

        answerSettingsScreen(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 10001);

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void job2_storageDenialOpensAppSettingsForRequest9001AndRelaunches() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // With overlays allowed, setup asks for the storage permissions with request code 101.
        assertEquals(101, asked.requestCode);
        // denied with "don't ask again": Android gives no rationale
        activity.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{-1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the application details settings with request code 9001.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        answerSettingsScreen(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 9001);
    }

    @Test
    public void job3_savedListShowsThumbnails_dragReorders_deleteRewritesData() throws Exception {
        String red = png("red", Color.RED);
        String blue = png("blue", Color.BLUE);
        MainActivity activity = launch(red, blue).get();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_list).getVisibility());
        // The saved order is red then blue, so the first child is the red row. Its thumbnail loads
        // asynchronously, hence the wait.
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.iv_thumbnail);
        waitFor(() -> thumbnail.getDrawable() != null, 200);
        // (4,4) lies inside the 8x8 image, so it reads the decoded colour rather than any padding.
        assertEquals(Color.RED, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(4, 4));

        // long-press the red row, drag it right past the blue one, release
        View held = list.getChildAt(0);
        float y = held.getHeight() / 2f;
        float x = held.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Each x is the row's centre plus a multiple of its width. The 0.1 step starts the drag,
        // and 1.3 puts the finger beyond the next row's centre before release.
        float[] offsets = {0, 0.1f, 1.3f, 1.3f};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], x + held.getWidth() * offsets[i], y, 0));
            // A second of looper time after each event lets the long-press timeout pass after
            // DOWN, so the drag has started before the moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // Right after DOWN the held row gains a background highlight. After release that
            // background is a ColorDrawable of colour 0, which is transparent.
            if (i == 0) assertTrue(held.getBackground() != null);
        }
        assertEquals(1, list.getChildViewHolder(held).getAdapterPosition());
        assertEquals(0, ((ColorDrawable) held.getBackground()).getColor());

        // held is now the red row at position 1. Deleting it removes red.png and leaves only blue
        // in "data". Deleting the last row removes the key and hides the list layout.
        held.findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(red).exists());
        assertEquals(json(blue), savedData());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        assertNull(savedData());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_list).getVisibility());
    }

    @Test
    public void job4_galleryResult12AppendsPathAndShowsList() throws Exception {
        String first = png("first", Color.GREEN);
        String picked = png("picked", Color.YELLOW);
        ActivityController<MainActivity> controller = launch(first);
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1000, request.requestCode);

        // The result is delivered while the activity is stopped, and the list must show it after
        // restart and resume.
        controller.pause().stop();
        // Result 12 with a "data" path appends the picked path after the existing one, giving two
        // items.
        shadowOf(activity).receiveResult(request.intent, 12, new Intent().putExtra("data", picked));
        controller.restart().start().resume();
        idle();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildCount checks that two rows were actually laid out, not only that the adapter
        // holds two.
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_list).getVisibility());
    }

    @Test
    public void job5_toggleSavesListStartsServiceFinishes_timerFlipsLabelOnce() throws Exception {
        String one = png("one", Color.RED);
        String two = png("two", Color.BLUE);
        MainActivity activity = launch(one, two).get();
        TextView label = activity.findViewById(R.id.tv_action);
        assertEquals("Start", label.getText().toString());
        // With two images, the tap saves them, starts AppService and finishes the activity.
        activity.findViewById(R.id.btn_action).performClick();

        assertEquals(json(one, two), savedData());
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once the service is reported running, the label must flip to Stop within the polling
        // window.
        serviceRunning(true);
        waitFor(() -> label.getText().toString().equals("Stop"), 200);
        assertEquals("Stop", label.getText().toString());
        // the timer is gone: a later change of state leaves the label alone
        serviceRunning(false);
        waitFor(() -> false, 70);
        assertEquals("Stop", label.getText().toString());
    }

    @Test
    public void job5_emptyListOnlyToasts_itsTimerEndsWithTheScreen() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // On an empty list, the tap only shows a custom toast with msg_empty. Nothing is saved or
        // started and the activity stays open.
        activity.findViewById(R.id.btn_action).performClick();
        idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text);
        assertEquals(activity.getString(R.string.msg_empty), toast.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(savedData());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the tap's timer goes with the screen: a service started later leaves its label alone
        TextView label = activity.findViewById(R.id.tv_action);
        // The label is kept from before destroy so it can still be read once the screen is gone.
        controller.pause().stop().destroy();
        serviceRunning(true);
        waitFor(() -> false, 70);
        assertEquals("Start", label.getText().toString());
    }

    @Test
    public void job6_infoShowsLegalNoticeAndOkCloses() throws Exception {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btn_info).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message must match the whole asset text, decoded with the default charset.
        String notice = new String(app.getAssets().open("legal_notice.txt").readAllBytes());
        assertEquals(notice, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void job7_pauseSavesAndShowsWidget_resumeHidesIt_closeEndsTask() throws Exception {
        String one = png("one", Color.RED);
        String two = png("two", Color.BLUE);
        ActivityController<MainActivity> controller = launch(one, two);
        // Clearing the preferences after launch shows that the pause itself writes "data" back.
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        serviceRunning(true);
        // The service is reported running at this point. The last broadcast sent on pause is the
        // widget-visible action, and the last one sent on resume is the widget-gone action.
        controller.pause();
        assertEquals(json(one, two), savedData());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.dalnolin.overlap.msg.widget.visible", sent.get(sent.size() - 1).getAction());
        controller.resume();
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.dalnolin.overlap.msg.widget.gone", sent.get(sent.size() - 1).getAction());

        // The close button finishes the activity.
        controller.get().findViewById(R.id.btn_close).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
