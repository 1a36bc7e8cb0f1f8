/*
 * Drives AppService under Robolectric and also serves as the helper set that OverlayRulesTest
 * reuses. Helpers write PNG files and their path list into the app's shared preferences, start the
 * service through a ServiceController, and then find its two overlay windows through the shadow
 * WindowManager: index 0 is the widget, index 1 the stage. The snap timer and image loading post
 * to the main looper from other threads, so every check goes through waitFor, which idles the
 * looper in 20 ms slices. The tests always save images before startService, and call closeService
 * before a restart that checks restored state.
 */
package com.dalnolin.overlap.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalnolin.overlap.MainActivity;
import com.dalnolin.overlap.R;
import com.dalnolin.overlap.stage.object.ImageViewObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17-20: AppService as Android starts it, its widget and stage driven by broadcasts and touches. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Both prefs and windows reach the service's state through this one application.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until startService, replaced on each restart; closeService destroys the current one.
     */
    ServiceController<AppService> controller;

    /** Writes one small PNG per name and saves their paths as the "data" list. */
    String[] saveImages(String... names) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            // The first image is red and the rest blue, so the first differs in content from the
            // others.
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            File file = new File(app.getFilesDir(), names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            data.put(file.getPath());
            // Overwrites the caller's varargs array in place, so the returned array and any array
            // passed in both hold full paths.
            names[i] = file.getPath();
        }
        // commit writes at once, so the list is in place before the service starts; it replaces
        // any earlier "data" list.
        prefs().edit().putString("data", data.toString()).commit();
        return names;
    }

    SharedPreferences prefs() {
        // The file the service writes its widget position and clip state into, as the tests read
        // those values back from it.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    AppService startService() {
        // create then onStartCommand with flags 0 and start id 1.
        controller = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        // Both windows must be added and the widget laid out (width above 0) before any test reads
        // positions.
        waitFor(() -> windows().size() >= 2 && windows().get(0).getWidth() > 0);
        return controller.get();
    }

    /** The close message; Android then destroys the service it stopped. */
    void closeService() {
        broadcast("service.close");
        // By the time broadcast returns, the service has already removed both windows.
        assertTrue(windows().isEmpty());
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The shadow only records the stop; destroying through the controller runs onDestroy, so
        // the saved position is written before the next startService.
        controller.destroy();
    }

    List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Views in the order they were added; every helper relies on the widget coming first and
        // the stage second.
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    void broadcast(String message) {
        app.sendBroadcast(new Intent("com.dalnolin.overlap.msg." + message));
        // A condition that is already true still idles four 20 ms slices, which delivers the
        // broadcast and the work it posts.
        waitFor(() -> true);
    }

    /** Idles the main looper, letting the snap timer and Glide's threads post to it, until done. */
    void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The i > 2 check forces at least four idles, so a condition that was true before the
            // action took effect cannot pass early.
            if (done.getAsBoolean() && i > 2) return;
            // The real sleep gives loader and timer threads time to post; 300 passes allow 6 s of
            // looper time before the test fails.
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0; x and y are in the view's own coordinates, and dispatching
        // straight to the view skips hit testing.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once the view has handled it.
        event.recycle();
    }

    /** Waits until the widget rests at x with its icon pushed past that edge, as after a snap. */
    void waitForRest(View widget, int x) {
        View icon = widget.findViewById(R.id.iv_widget);
        // icon.getWidth() / 3 is an integer division, so the translation must be exactly that
        // whole number, e.g. 16 for a 48 px icon; abs accepts either edge.
        waitFor(() -> params(widget).x == x && Math.abs(icon.getTranslationX()) == icon.getWidth() / 3);
    }

    WindowManager.LayoutParams params(View window) {
        // For an overlay window these params carry its screen x and y.
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    ViewGroup stageClips() {
        return windows().get(1).findViewById(R.id.layout_stage);
    }

    /** Shows the stage and waits until it holds the given number of clips with their images. */
    ViewGroup showStage(int clips) {
        broadcast("stage.visible");
        // With zero clips, allLoaded is true on an empty stage, so showStage(0) only waits for the
        // broadcast.
        waitFor(() -> stageClips().getChildCount() == clips && allLoaded(stageClips()));
        return stageClips();
    }

    boolean allLoaded(ViewGroup stage) {
        for (int i = 0; i < stage.getChildCount(); i++) {
            // A height of 0 means the clip's image has not been laid out yet; the cast assumes
            // every stage child is an ImageViewObject.
            if (((ImageViewObject) stage.getChildAt(i)).getObject().getHeight() == 0) return false;
        }
        return true;
    }

    View paletteItem(int position) {
        RecyclerView list = windows().get(1).findViewById(R.id.list);
        // Returns null for an item that is not laid out, which would throw here; callers use it
        // only after showStage.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void serviceAddsBothOverlaysAndObeysTheBroadcasts() throws Exception {
        saveImages("a.png", "b.png");
        startService();
        View widget = windows().get(0), stage = windows().get(1);
        // Both overlays are TYPE_PHONE windows.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params(widget).type);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params(stage).type);
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals(View.GONE, stage.getVisibility());

        // The two windows never show at once: showing one hides the other, while the ".gone"
        // messages hide only their own window.
        broadcast("stage.visible");
        assertEquals(View.GONE, widget.getVisibility());
        assertEquals(View.VISIBLE, stage.getVisibility());
        broadcast("widget.visible");
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals(View.GONE, stage.getVisibility());
        broadcast("widget.gone");
        assertEquals(View.GONE, widget.getVisibility());
        broadcast("stage.visible");
        broadcast("stage.gone");
        assertEquals(View.GONE, stage.getVisibility());

        int y = params(widget).y;
        closeService();
        // The -1 default makes a missing key fail rather than match.
        assertEquals(y, prefs().getInt("WIDGET_POS_Y", -1));
    }

    @Test
    public void widgetDragsSnapsToTheNearerEdgeTapsOpenTheStageAndItsPlaceIsRestored() throws Exception {
        saveImages("a.png", "b.png");
        startService();
        View widget = windows().get(0);
        waitForRest(widget, 0);
        // The stage window spans the screen, so its width serves as the screen width.
        int size = widget.getWidth(), screenWidth = windows().get(1).getWidth();
        int startY = params(widget).y;

        touch(widget, MotionEvent.ACTION_DOWN, 10, 300);
        touch(widget, MotionEvent.ACTION_MOVE, 150, 250);
        // The window follows the raw deltas from its rest at x 0: 150 - 10 = 140 across and 250 -
        // 300 = -50 down.
        assertEquals(140, params(widget).x);
        assertEquals(startY - 50, params(widget).y);
        touch(widget, MotionEvent.ACTION_UP, 150, 250);
        // 140 plus half the widget is past the middle, so it snaps to the right edge at
        // screenWidth - size.
        waitForRest(widget, screenWidth - size);

        touch(widget, MotionEvent.ACTION_DOWN, 150, 250);
        // A 1 px move counts as a tap: the progress view shows at once, then the stage opens and
        // the widget hides.
        touch(widget, MotionEvent.ACTION_UP, 151, 250);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.progress).getVisibility());
        waitFor(() -> windows().get(1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, widget.getVisibility());

        closeService();
        assertEquals(screenWidth - size, prefs().getInt("WIDGET_POS_X", -1));
        startService();
        View restored = windows().get(0);
        // The restart reads back both the x written on close and the y from before.
        assertEquals(screenWidth - size, params(restored).x);
        assertEquals(startY - 50, params(restored).y);
        View icon = restored.findViewById(R.id.iv_widget);
        assertEquals(View.VISIBLE, icon.getVisibility());
        waitForRest(restored, screenWidth - size);
        // pushed past the right edge by a third of itself, the icon still shows in its window
        assertTrue(icon.getLeft() + icon.getTranslationX() < size);
    }

    @Test
    public void stagePaletteAddsFocusesAndRecentresClipsAndItsButtonsLeave() throws Exception {
        String[] paths = saveImages("a.png", "b.png", "c.png");
        startService();
        // Only the first saved image becomes a clip on first show, while the palette lists all
        // three.
        ViewGroup clips = showStage(1);
        RecyclerView list = windows().get(1).findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        ImageViewObject first = (ImageViewObject) clips.getChildAt(0);
        assertEquals(paths[0], first.getURI());
        // A new clip is a quarter of the stage's width.
        assertEquals(clips.getWidth() / 4, first.getObject().getWidth());

        // Tapping a palette item whose image is not on the stage adds a clip for it.
        paletteItem(2).performClick();
        waitFor(() -> clips.getChildCount() == 2 && allLoaded(clips));
        assertEquals(paths[2], ((ImageViewObject) clips.getChildAt(1)).getURI());
        // Tapping an item already on the stage adds nothing and focuses its clip, showing its drag
        // handle.
        paletteItem(0).performClick();
        assertEquals(2, clips.getChildCount());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_drag).getVisibility());

        first.getObject().setX(0);
        first.getObject().setY(0);
        // A long click moves the clip so its centre lies within 1 px of the stage's centre.
        paletteItem(0).performLongClick();
        assertEquals(clips.getWidth() / 2, first.getObject().getX() + first.getObject().getWidth() / 2, 1);
        assertEquals(clips.getHeight() / 2, first.getObject().getY() + first.getObject().getHeight() / 2, 1);

        View root = windows().get(1), palette = root.findViewById(R.id.layout_palette);
        // Touches on the stage's empty area cycle: the first unfocuses the clip, the second hides
        // the palette, the third shows it again.
        touch(root, MotionEvent.ACTION_DOWN, 300, 100);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_drag).getVisibility());
        touch(root, MotionEvent.ACTION_DOWN, 300, 100);
        waitFor(() -> palette.getVisibility() == View.GONE);
        touch(root, MotionEvent.ACTION_DOWN, 300, 100);
        waitFor(() -> palette.getVisibility() == View.VISIBLE);

        root.findViewById(R.id.btn_close).performClick();
        waitFor(() -> root.getVisibility() == View.GONE && windows().get(0).getVisibility() == View.VISIBLE);

        showStage(1);
        // Settings opens MainActivity and hides the stage.
        root.findViewById(R.id.btn_setting).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        waitFor(() -> root.getVisibility() == View.GONE);

        showStage(1);
        // Back acts like the close button: the stage hides and the widget shows.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> root.getVisibility() == View.GONE && windows().get(0).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptySavedListShowsAnEmptyPalette() {
        prefs().edit().putString("data", "[]").commit();
        startService();
        showStage(0);
        RecyclerView list = windows().get(1).findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void clipsMoveScaleRotateFlipFitDeleteAndTheirStateIsRestored() throws Exception {
        saveImages("a.png", "b.png");
        startService();
        ImageViewObject clip = (ImageViewObject) showStage(1).getChildAt(0);
        View image = clip.getObject(), drag = clip.findViewById(R.id.btn_drag);
        // The drag handle is centred on the image's bottom-right corner.
        assertEquals(image.getX() + image.getWidth(), drag.getX() + drag.getWidth() / 2f, 1);
        assertEquals(image.getY() + image.getHeight(), drag.getY() + drag.getHeight() / 2f, 1);

        float imageX = image.getX(), dragX = drag.getX(), dragY = drag.getY();
        touch(image, MotionEvent.ACTION_DOWN, 50, 50);
        touch(image, MotionEvent.ACTION_MOVE, 80, 90);
        touch(image, MotionEvent.ACTION_UP, 80, 90);
        // The image moves by the touch delta (30, 40), and the handle follows by the same amount.
        assertEquals(imageX + 30, image.getX(), 0.01);
        assertEquals(dragX + 30, drag.getX(), 0.01);
        assertEquals(dragY + 40, drag.getY(), 0.01);
        // Moving the image saves its state under the file name as a JSON object.
        JSONObject saved = new JSONObject(prefs().getString("a.png", ""));
        assertEquals(imageX + 30, saved.getDouble("x"), 0.01);

        // the handle's distance from the centre scales, its turn rotates
        float cx = image.getX() + image.getWidth() / 2f, cy = image.getY() + image.getHeight() / 2f;
        float hx = drag.getX(), hy = drag.getY(), dx = hx - cx, dy = hy - cy;
        touch(drag, MotionEvent.ACTION_DOWN, hx, hy);
        // Moving the handle to twice its distance in the same direction doubles the scale and
        // leaves the rotation at 0.
        touch(drag, MotionEvent.ACTION_MOVE, cx + 2 * dx, cy + 2 * dy);
        assertEquals(2f, image.getScaleX(), 0.01);
        assertEquals(0f, image.getRotation(), 0.01);
        double turn = Math.toRadians(30);
        // Turns the handle's offset by 30 degrees at its first length, so the scale returns to 1
        // and the rotation becomes 30.
        touch(drag, MotionEvent.ACTION_MOVE, (float) (cx + dx * Math.cos(turn) - dy * Math.sin(turn)), (float) (cy + dx * Math.sin(turn) + dy * Math.cos(turn)));
        touch(drag, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(1f, image.getScaleX(), 0.01);
        assertEquals(30f, image.getRotation(), 0.01);

        clip.findViewById(R.id.btn_flip_horizontal).performClick();
        assertEquals(-1f, image.getScaleY(), 0.01);
        clip.findViewById(R.id.btn_fit).performClick();
        // Fit snaps 30 to 45, as snapAngle(30) does.
        assertEquals(45f, image.getRotation(), 0.01);
        touch(image, MotionEvent.ACTION_DOWN, 80, 90);
        touch(image, MotionEvent.ACTION_UP, 80, 90);
        // A down and up at one point with no move between; x and y are read after it, for
        // comparison after the restart.
        float x = image.getX(), y = image.getY();

        closeService();
        startService();
        ImageViewObject restored = (ImageViewObject) showStage(1).getChildAt(0);
        View restoredImage = restored.getObject();
        // Rotation appears only after the restored clip loads, so wait for it before reading the
        // rest.
        waitFor(() -> restoredImage.getRotation() == 45f);
        assertEquals(x, restoredImage.getX(), 0.01);
        assertEquals(y, restoredImage.getY(), 0.01);
        assertEquals(-1f, restoredImage.getScaleY(), 0.01);

        restored.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, stageClips().getChildCount());
        // Deleting a clip also removes its saved state.
        assertFalse(prefs().contains("a.png"));

        // a clip deleted before its image arrives
        paletteItem(1).performClick();
        ImageViewObject early = (ImageViewObject) stageClips().getChildAt(0);
        while (early.getURI() == null) shadowOf(Looper.getMainLooper()).runOneTask();
        early.findViewById(R.id.btn_delete).performClick();
        // The real sleep lets the image loader finish and post; the clip must stay gone after
        // those posts run.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, stageClips().getChildCount());
    }
}
