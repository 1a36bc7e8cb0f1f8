/*
 * Checks finer rules of AppService's overlays with the helpers of a ServiceTest instance: the path
 * the widget takes when it snaps after a drag, a small move that still counts as a tap,
 * ImageViewObject.snapAngle, the lower limit on scale from the drag handle, and clip state read
 * back from shared preferences. Each test writes images and preferences first, then starts the
 * service, then drives touches and reads layout params and view properties.
 */
package com.dalnolin.overlap.service;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalnolin.overlap.R;
import com.dalnolin.overlap.stage.object.ImageViewObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules under jobs 18-20: snap side and steps, the tap slop, snapAngle, scale clamps, saved state read back. */
@RunWith(RobolectricTestRunner.class)
public class OverlayRulesTest {
    /**
     * Used only for its helpers; startService fills its controller, so this one instance is kept
     * for the whole test.
     */
    final ServiceTest overlay = new ServiceTest();

    /** Drags the widget by dx, releases it and returns each x the snap steps through. */
    List<Integer> dragAndSnap(View widget, int dx, int toX) throws InterruptedException {
        overlay.touch(widget, MotionEvent.ACTION_DOWN, 0, 300);
        overlay.touch(widget, MotionEvent.ACTION_MOVE, dx, 300);
        overlay.touch(widget, MotionEvent.ACTION_UP, dx, 300);
        List<Integer> steps = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one main-looper task per pass, so each frame of the snap is seen; while the looper
        // is idle it sleeps 2 ms so the timer thread can post. It stops when the last step equals
        // toX, or after 2000 passes, and in that case waitForRest below times out.
        for (int i = 0; i < 2000 && (steps.isEmpty() || steps.get(steps.size() - 1) != toX); i++) {
            if (looper.isIdle()) Thread.sleep(2);
            else looper.runOneTask();
            int x = overlay.params(widget).x;
            // Skips the release position dx and repeated values, so the list holds only the
            // distinct positions the snap passes through.
            if (x != dx && (steps.isEmpty() || steps.get(steps.size() - 1) != x)) steps.add(x);
        }
        overlay.waitForRest(widget, toX);
        return steps;
    }

    @Test
    public void widgetSnapsToTheNearerHalfInGrowingStepsAndAMoveWithinTheSlopIsATap() throws Exception {
        overlay.saveImages("a.png");
        overlay.startService();
        View widget = overlay.windows().get(0), stage = overlay.windows().get(1);
        overlay.waitForRest(widget, 0);
        // 320 wide, 56 widget: a centre on the middle (x 132) goes left, one pixel past it right
        assertEquals(Arrays.asList(82, 32, 0), dragAndSnap(widget, 132, 0));
        // 133 + 28 = 161 is past the middle, so the target is 320 - 56 = 264; 233 + 50 would
        // overshoot, so the last step stops at 264.
        assertEquals(Arrays.asList(183, 233, 264), dragAndSnap(widget, 133, 264));
        assertEquals(View.GONE, stage.getVisibility());

        overlay.touch(widget, MotionEvent.ACTION_DOWN, 100, 300);
        overlay.touch(widget, MotionEvent.ACTION_MOVE, 97, 302);
        // A move of 3 px left still moves the window: 264 - 3 = 261.
        assertEquals(261, overlay.params(widget).x);
        overlay.touch(widget, MotionEvent.ACTION_UP, 97, 302);
        // The move stayed inside the slop, so the release counts as a tap: the stage opens and the
        // widget goes back to the right edge.
        overlay.waitFor(() -> stage.getVisibility() == View.VISIBLE);
        overlay.waitFor(() -> overlay.params(widget).x == 264);
    }

    @Test
    public void clipsSnapAnglesClampScalesAndReadBackTheirSavedState() throws Exception {
        String[] paths = overlay.saveImages("a.png", "b.png", "c.png");
        String state = "{\"x\":10.0,\"y\":20.0,\"sx\":1.5,\"sy\":-1.5,\"ro\":90.0}";
        // Keys are file names, not paths; only b and c get state, and the stage restores just
        // those two clips without adding a.
        overlay.prefs().edit().putString("b.png", state).putString("c.png", state).commit();
        overlay.startService();
        ViewGroup clips = overlay.showStage(2);
        ImageViewObject clip = (ImageViewObject) clips.getChildAt(0);
        View image = clip.getObject();
        overlay.waitFor(() -> image.getRotation() == 90f);
        assertEquals(paths[1], clip.getURI());
        assertEquals(paths[2], ((ImageViewObject) clips.getChildAt(1)).getURI());
        assertEquals(10f, image.getX(), 0.01);
        assertEquals(20f, image.getY(), 0.01);
        assertEquals(1.5f, image.getScaleX(), 0.01);
        assertEquals(-1.5f, image.getScaleY(), 0.01);

        // a restored flipped clip flips back and forth like any other
        View flip = clip.findViewById(R.id.btn_flip_horizontal);
        flip.performClick();
        assertEquals(1.5f, image.getScaleY(), 0.01);
        flip.performClick();
        assertEquals(-1.5f, image.getScaleY(), 0.01);

        // the drag handle pulled to a tenth of its distance from the centre: both scales stop at 0.2, the flip kept
        View drag = clip.findViewById(R.id.btn_drag);
        float cx = image.getX() + image.getWidth() / 2f, cy = image.getY() + image.getHeight() / 2f;
        float hx = drag.getX(), hy = drag.getY();
        overlay.touch(drag, MotionEvent.ACTION_DOWN, hx, hy);
        // Scale follows the ratio of the handle's distance from the centre: 1.5 × 0.1 = 0.15 is
        // below 0.2, so the size stops at 0.2 and the sign of scaleY is kept.
        overlay.touch(drag, MotionEvent.ACTION_MOVE, cx + (hx - cx) / 10, cy + (hy - cy) / 10);
        overlay.touch(drag, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(0.2f, image.getScaleX(), 0.001);
        assertEquals(-0.2f, image.getScaleY(), 0.001);

        // Pairs of input angle and expected snapAngle result, covering both signs and a value past
        // -180.
        float[][] angles = {{10, 0}, {30, 45}, {60, 45}, {100, 90}, {170, 135}, {0, 0},
                {-30, -45}, {-100, -90}, {-170, -180}, {-200, -180}};
        for (float[] angle : angles) assertEquals(angle[1], clip.snapAngle(angle[0]), 0.001);
    }
}
