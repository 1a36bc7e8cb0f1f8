/*
 * Checks further MainActivity rules and reuses MainScreenTest's helpers through a plain field
 * rather than inheritance. Most tests seed the "data" preference with a JSON array of paths,
 * launch, and then check the adapter's list, the files on disk and what gets written back. Others
 * drive the storage-permission dialogs and the Start/Stop toggle, whose label follows the faked
 * running-services list over time.
 */
package com.dalnolin.overlap.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnolin.overlap.MainActivity;
import com.dalnolin.overlap.R;
import com.dalnolin.overlap.adapter.ImageAdapter;
import com.dalnolin.overlap.service.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules under jobs 1-7: list order, duplicates, denial dialogs, saved JSON, timer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own helper object. Only
     * the helpers are used here; MainScreenTest's own tests are not run through this field.
     */
    final MainScreenTest main = new MainScreenTest();

    @Test
    public void listMovesAcrossRowsAndDeleteRemovesEveryDuplicate() throws Exception {
        String a = main.png("a", Color.RED), b = main.png("b", Color.GREEN), c = main.png("c", Color.BLUE);
        MainActivity activity = main.launch(a, b, a, c).get();
        RecyclerView list = activity.findViewById(R.id.list);
        ImageAdapter adapter = (ImageAdapter) list.getAdapter();
        // Moving position 3 to 0 shifts the other items down, so [a, b, a, c] becomes [c, a, b,
        // a].
        adapter.onItemMove(3, 0);
        assertEquals(Arrays.asList(c, a, b, a), adapter.getArray());
        main.idle();

        // Deleting the a at position 1 removes both copies of a from the list. It also deletes a's
        // file and rewrites "data" as the JSON of c then b.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        assertEquals(Arrays.asList(c, b), adapter.getArray());
        assertFalse(new File(a).exists());
        assertEquals(main.json(c, b), main.savedData());
        main.idle();
        // After idling, the RecyclerView lays out only the two remaining rows.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void denialWithRationaleOffersRetry_withoutItOffersSettings_closeFinishes_grantRelaunches() {
        ShadowSettings.setCanDrawOverlays(true);
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rationale is shown for the first permission, and that permission comes back -1 (denied),
        // so the dialog offers a retry.
        shadowOf(main.app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(101, storage, new int[]{-1, 0});
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("권한 다시 설정", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.idle();
        // Retry asks for both storage permissions again, in the same order.
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The same dialog's negative button finishes the activity.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.idle();
        assertTrue(activity.isFinishing());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a rationale, a full denial leads to the settings dialog instead, and its
        // negative button also finishes the activity.
        shadowOf(main.app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        second.onRequestPermissionsResult(101, storage, new int[]{-1, -1});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("설정으로 이동", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.idle();
        assertTrue(second.isFinishing());

        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When both permissions come back 0 (granted), the activity finishes and starts a fresh
        // MainActivity.
        third.onRequestPermissionsResult(101, storage, new int[]{0, 0});
        assertTrue(third.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedJsonRoundTripsThroughPauseAndLaunch_jsonNullLoadsNothing() throws Exception {
        // The name contains a space, quotes and non-ASCII characters, so this path only survives
        // if the JSON is escaped and parsed back correctly.
        String odd = main.png("이미지 \"1\"", Color.RED), plain = main.png("plain", Color.BLUE);
        ActivityController<MainActivity> controller = main.launch(plain, odd);
        // Destroying the activity saves the list. The next launch passes no paths, so the stored
        // "data" stays untouched and is read back in the same order.
        controller.pause().stop().destroy();
        ImageAdapter reread = (ImageAdapter) ((RecyclerView) main.launch().get().findViewById(R.id.list)).getAdapter();
        assertEquals(Arrays.asList(plain, odd), reread.getArray());

        // The literal text "null" loads no list: the adapter is empty and the list layout is
        // hidden. Pausing then writes "null" back instead of removing the key.
        main.app.getSharedPreferences(main.app.getPackageName(), 0).edit().putString("data", "null").commit();
        ActivityController<MainActivity> empty = main.launch();
        assertEquals(0, empty.get().<RecyclerView>findViewById(R.id.list).getAdapter().getItemCount());
        assertEquals(View.GONE, empty.get().findViewById(R.id.layout_list).getVisibility());
        empty.pause();
        assertEquals("null", main.savedData());
    }

    @Test
    public void toggleStopsARunningService_startAfterAnEmptyTapDoesNotCrashTheTimer() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava routes to its global handler are collected here. A failure inside the
        // label timer therefore fails the final assert instead of going unnoticed.
        RxJavaPlugins.setErrorHandler(errors::add);
        main.serviceRunning(true);
        MainActivity activity = main.launch().get();
        TextView label = activity.findViewById(R.id.tv_action);
        assertEquals("Stop", label.getText().toString());
        activity.findViewById(R.id.btn_action).performClick();
        assertEquals(AppService.class.getName(), shadowOf(main.app).getNextStoppedService().getComponent().getClassName());
        // The label returns to Start only after the faked services list becomes empty.
        main.serviceRunning(false);
        waitForLabel(label, "Start");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a tap on the empty list, then an image is added and a tap starts the service
        activity.findViewById(R.id.btn_action).performClick();
        String picked = main.png("picked", Color.RED);
        activity.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Result 12 with a path adds the picked image, so the next tap has something to start.
        shadowOf(activity).receiveResult(request.intent, 12, new Intent().putExtra("data", picked));
        activity.findViewById(R.id.btn_action).performClick();
        main.serviceRunning(true);
        waitForLabel(label, "Stop");
        // Seventy rounds of about 10 ms let any timer left from the earlier empty tap fire before
        // the handler is reset.
        main.waitFor(() -> false, 70);
        // Resetting restores RxJava's default handler so that later tests are not affected.
        RxJavaPlugins.reset();
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    void waitForLabel(TextView label, String text) throws InterruptedException {
        // Polls up to 200 rounds and then asserts, so a label that never changes fails with both
        // the expected and the actual text.
        main.waitFor(() -> label.getText().toString().equals(text), 200);
        assertEquals(text, label.getText().toString());
    }
}
