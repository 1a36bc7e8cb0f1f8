/*
 * Drives ImageCustomActivity through Robolectric as the gallery starts it, with an image path in
 * the "Data" extra. Fixtures are two-colour PNGs written to the cache directory. Touches reach the
 * editor view through dispatchTouchEvent and seek bar changes through the registered listener.
 * Results are read from the edited bitmap, from a drawing of the view, from toasts, from the undo
 * counter's text and from the activity's result. Loading, cropping and saving complete after the
 * click that starts them, so tests poll with waitFor.
 */
package com.dalnolin.overlap.activity.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnolin.overlap.R;
import com.dalnolin.overlap.activity.gallery.CropActivity;
import com.dalnolin.overlap.common.StorageDirs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11-16: the editor as the gallery starts it, driven by clicks, touches and results.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /** 100x50, red columns 0-29 and blue the rest: 320x160 in the 320 px wide frame, red up to x 96. */
    static String redBlue() throws Exception {
        return png("red-blue.png", 100, 50, 30, Color.RED, Color.BLUE);
    }

    /**
     * Columns below split take the left colour and the rest take the right, so 100 wide with split
     * 30 gives 30 left columns, and split 0 gives one colour. A file of the same name is
     * overwritten.
     */
    static String png(String name, int width, int height, int split, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, x < split ? left : right);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Sleeps in real time so work off the main thread can progress, then advances the main looper
     * by 20 ms so posted and delayed work runs. After 200 rounds, about 2 s of sleep, the final
     * check fails the test if the condition never came true.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void clearCropHandOff() {
        // a crop hand-off that no started CropActivity took
        CropActivity.setImageData(null);
    }

    /**
     * setup carries the activity from create to visible. The wait ends either when a failed load
     * has finished the activity or when the image view exists and has been laid out, so callers
     * check which of the two happened.
     */
    static ImageCustomActivity open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCustomActivity.class).putExtra("Data", path);
        ImageCustomActivity activity = Robolectric.buildActivity(ImageCustomActivity.class, intent).setup().get();
        waitFor(() -> activity.isFinishing() || (activity.mImageView != null && activity.mImageView.getWidth() > 0));
        return activity;
    }

    /**
     * Builds a one-pointer event at view coordinates with meta state 0. It is recycled after
     * dispatch because obtain takes it from a shared pool.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Both pointers lie on one row, halfSpan to each side of centreX, with ids 0 and 1. The 1, 1
     * after meta and button state are the x and y precisions. Callers put pointer index 1 into the
     * action bits for POINTER_DOWN and POINTER_UP.
     */
    static void pinch(View view, int action, float centreX, float y, float halfSpan) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = centreX + (i == 0 ? -halfSpan : halfSpan);
            coords[i].y = y;
        }
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Captures the view as it is drawn, so pan and zoom apply here, while the getBitmap checks
     * elsewhere ignore them.
     */
    static Bitmap screen(View view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /**
     * Calls the listener the way a user drag would, with fromUser true; the seek bar's own
     * progress stays unchanged.
     */
    static void drag(SeekBar seekBar, int progress) {
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    static String undoCount(ImageCustomActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_undo)).getText().toString();
    }

    @Test
    public void job11_opensScaledToFrameWidthAndClosesOnAPathThatDoesNotLoad() throws Exception {
        // Width follows the frame, and height is half of it, keeping the 2:1 ratio of the 100x50
        // source; x 40 is red and x 200 blue on the middle row.
        ImageCustomActivity activity = open(redBlue());
        Bitmap bitmap = activity.mImageView.getBitmap();
        assertEquals(activity.frame_layout.getWidth(), bitmap.getWidth());
        assertEquals(bitmap.getWidth() / 2, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(40, 80));
        assertEquals(Color.BLUE, bitmap.getPixel(200, 80));

        // A path that does not decode finishes the editor and shows error_load_failed in tv_text
        // of the custom toast layout.
        ImageCustomActivity failed = open("/nowhere/missing.png");
        assertTrue(failed.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text);
        assertEquals(failed.getString(R.string.error_load_failed), toast.getText().toString());
    }

    @Test
    public void job12_erasesAStrokeAndFloodFillsTheAimedRegion() throws Exception {
        ImageCustomActivity activity = open(redBlue());
        View editor = activity.mImageView;
        // The 160 px tall bitmap sits centred in the frame, so its top row is at half the frame
        // height minus 80 in view coordinates.
        int top = activity.frame_layout.getHeight() / 2 - 80;

        activity.btn_erager.performClick();
        assertEquals(View.VISIBLE, activity.layout_seekbar2.getVisibility());
        drag(activity.seekbar1, 10);
        drag(activity.seekbar2, 10);
        // The finger moves along bitmap row 50 from x 40 to 80. The check below finds row 40, 10
        // rows above the finger, cleared, while row 100 stays red.
        touch(editor, MotionEvent.ACTION_DOWN, 40, top + 40 + 10);
        touch(editor, MotionEvent.ACTION_MOVE, 80, top + 40 + 10);
        screen(editor);
        touch(editor, MotionEvent.ACTION_UP, 80, top + 40 + 10);
        Bitmap bitmap = activity.mImageView.getBitmap();
        assertEquals(0, Color.alpha(bitmap.getPixel(60, 40)));
        assertEquals(Color.RED, bitmap.getPixel(60, 100));

        activity.btn_flood.performClick();
        drag(activity.seekbar1, 30);
        // Waits until no layout is pending, so the frame height read next is the settled one.
        waitFor(() -> !activity.getWindow().getDecorView().isLayoutRequested());
        int frameHeight = activity.frame_layout.getHeight();
        // The view's centre is bitmap point (160, 80), in the blue part because red ends at x 96.
        // The whole blue region turns transparent and red stays.
        touch(editor, MotionEvent.ACTION_DOWN, 160, editor.getHeight() / 2f);
        touch(editor, MotionEvent.ACTION_UP, 160, editor.getHeight() / 2f);
        // the hidden panels overlaid the frame, so the crosshair's aim has not moved
        waitFor(() -> !activity.getWindow().getDecorView().isLayoutRequested());
        assertEquals(frameHeight, activity.frame_layout.getHeight());
        assertEquals(0, bitmap.getPixel(300, 20));
        assertEquals(0, bitmap.getPixel(110, 150));
        assertEquals(Color.RED, bitmap.getPixel(60, 100));
        // One undo step each for the erase stroke and the fill.
        assertEquals("2", undoCount(activity));
    }

    @Test
    public void job13_flipsRotatesPansAndPinchZooms() throws Exception {
        ImageCustomActivity activity = open(redBlue());
        // Flipping maps x to 319 - x, so red, once at x 0-95, now covers x 224-319: x 300 is red
        // and x 40 blue.
        activity.btn_flip_horizontal.performClick();
        assertEquals(Color.RED, activity.mImageView.getBitmap().getPixel(300, 80));
        assertEquals(Color.BLUE, activity.mImageView.getBitmap().getPixel(40, 80));
        // A clockwise quarter turn makes the bitmap 160x320 and sends (x, y) to (159 - y, x), so
        // red at x 300 lands on row 300 and blue at x 40 on row 40.
        activity.btn_rotate.performClick();
        Bitmap rotated = activity.mImageView.getBitmap();
        assertEquals(160, rotated.getWidth());
        assertEquals(320, rotated.getHeight());
        assertEquals(Color.RED, rotated.getPixel(80, 300));
        assertEquals(Color.BLUE, rotated.getPixel(80, 40));
        // Three more turns complete the circle and a second flip cancels the first, so the
        // original orientation returns and x 60 on the middle row shows red.
        activity.btn_rotate.performClick();
        activity.btn_rotate.performClick();
        activity.btn_rotate.performClick();
        activity.btn_flip_horizontal.performClick();

        View editor = activity.mImageView;
        float middle = editor.getHeight() / 2f;
        assertEquals(Color.RED, screen(editor).getPixel(60, (int) middle));
        // The first finger goes down at the centre and the pinch adds a second pointer; the span
        // between them grows from 200 to 400, a factor of 2.
        touch(editor, MotionEvent.ACTION_DOWN, 160, middle);
        pinch(editor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, middle, 100);
        pinch(editor, MotionEvent.ACTION_MOVE, 160, middle, 100);
        pinch(editor, MotionEvent.ACTION_MOVE, 160, middle, 200);
        pinch(editor, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, middle, 200);
        touch(editor, MotionEvent.ACTION_UP, 160, middle);
        // Zoomed twice about the centre: x 60 on screen shows x 110 of the bitmap.
        assertEquals(Color.BLUE, screen(editor).getPixel(60, (int) middle));

        touch(editor, MotionEvent.ACTION_DOWN, 100, middle);
        touch(editor, MotionEvent.ACTION_MOVE, 200, middle);
        touch(editor, MotionEvent.ACTION_UP, 200, middle);
        // Dragged 100 screen px, 50 bitmap px at this zoom: x 60 shows x 60.
        assertEquals(Color.RED, screen(editor).getPixel(60, (int) middle));
    }

    @Test
    public void job14_undoKeepsTheLastFiveStepsAndCountsThem() throws Exception {
        ImageCustomActivity activity = open(redBlue());
        // Six steps are taken, but the counter stops at 5.
        for (int i = 0; i < 6; i++) activity.btn_rotate.performClick();
        assertEquals("5", undoCount(activity));
        // The sixth undo finds nothing left, and the counter stays at 0.
        for (int i = 0; i < 6; i++) activity.btn_undo.performClick();
        assertEquals("0", undoCount(activity));
        // The first rotation's copy was dropped: five undos reach the bitmap after one rotation.
        assertEquals(160, activity.mImageView.getBitmap().getWidth());
        // After one clockwise turn, point (80, 40) comes from source point (40, 79), which lies in
        // the red columns.
        assertEquals(Color.RED, activity.mImageView.getBitmap().getPixel(80, 40));
    }

    @Test
    public void job15_cropsTheCurrentBitmapAndTakesTheCropBackUndoably() throws Exception {
        ImageCustomActivity activity = open(redBlue());
        // The flip comes first, so red at x 300 tells the handed-over image apart from the
        // unedited one.
        activity.btn_flip_horizontal.performClick();
        activity.btn_crop.performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        // The image bytes are read by reflection from CropActivity's private static IMAGE_DATA
        // field and decoded to check their width and content.
        Field imageData = CropActivity.class.getDeclaredField("IMAGE_DATA");
        imageData.setAccessible(true);
        byte[] bytes = (byte[]) imageData.get(null);
        Bitmap handed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(320, handed.getWidth());
        assertEquals(Color.RED, handed.getPixel(300, 80));

        // A 60x40 crop result: green left half, transparent right half.
        String cropped = png("cropped", 60, 40, 30, Color.GREEN, Color.TRANSPARENT);
        // Returns result code 15 with the crop's path under "data". The editor takes the image as
        // it is, 60 wide and not scaled to the frame, with its transparency kept, and counts the
        // flip and the crop as two steps.
        shadow.receiveResult(started.intent, 15, new Intent().putExtra("data", cropped));
        Bitmap bitmap = activity.mImageView.getBitmap();
        assertEquals(60, bitmap.getWidth());
        assertEquals(Color.GREEN, bitmap.getPixel(10, 10));
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 10)));
        assertEquals("2", undoCount(activity));

        // One undo brings back the flipped 320 px bitmap from before the crop.
        activity.btn_undo.performClick();
        assertEquals(320, activity.mImageView.getBitmap().getWidth());
        assertEquals(Color.RED, activity.mImageView.getBitmap().getPixel(300, 80));
    }

    @Test
    public void job16_savesAPngUnderImagesAndFinishesWithResult9() throws Exception {
        // Creates the storage folders, so the images directory exists before it is swapped for a
        // file below.
        StorageDirs.ensureDirectories(RuntimeEnvironment.getApplication());
        File images = new File(StorageDirs.getImagesDir(RuntimeEnvironment.getApplication()));
        // An 80x80 image with green up to x 20 is scaled to 320x320 with green up to x 80, and the
        // fill at the centre clears the black part.
        ImageCustomActivity activity = open(png("green-black.png", 80, 80, 20, Color.GREEN, Color.BLACK));
        activity.btn_flood.performClick();
        View editor = activity.mImageView;
        touch(editor, MotionEvent.ACTION_DOWN, 160, editor.getHeight() / 2f);
        touch(editor, MotionEvent.ACTION_UP, 160, editor.getHeight() / 2f);

        // a save that cannot write says so, and the next tap saves
        assertTrue(images.delete() && images.createNewFile());
        activity.btn_save.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text);
        assertEquals(activity.getString(R.string.error_save_failed), toast.getText().toString());
        assertFalse(activity.isFinishing());
        // The directory is put back before the real save.
        assertTrue(images.delete() && images.mkdir());

        // Two quick taps still leave exactly one file, as the count below checks.
        activity.btn_save.performClick();
        activity.btn_save.performClick();
        waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(9, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("data");
        // The file name is 32 lowercase hex digits with no extension, directly inside the images
        // directory.
        assertTrue(path, path.matches(images.getAbsolutePath() + "/[0-9a-f]{32}"));
        assertEquals(1, images.list().length);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved PNG keeps the 320 px editing size, the green part and the transparent cleared
        // part.
        assertEquals(320, saved.getWidth());
        assertEquals(Color.GREEN, saved.getPixel(40, 160));
        assertEquals(0, Color.alpha(saved.getPixel(300, 160)));
    }

    @Test
    public void toolsWaitForTheImageThatWaitsForTheFrameAndAnImageScaledToNoHeightFails() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCustomActivity.class).putExtra("Data", redBlue());
        // Only create runs, so the frame is never laid out while the image loads.
        ActivityController<ImageCustomActivity> controller = Robolectric.buildActivity(ImageCustomActivity.class, intent).create();
        ImageCustomActivity activity = controller.get();
        // The image arrives while the frame has no layout yet.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With no image view yet, every tool does nothing: no view is made, no activity is started
        // and nothing is counted.
        for (View tool : new View[]{activity.btn_erager, activity.btn_flood, activity.btn_rotate,
                activity.btn_flip_horizontal, activity.btn_undo, activity.btn_crop, activity.btn_save}) {
            tool.performClick();
        }
        assertEquals(null, activity.mImageView);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("0", undoCount(activity));
        // Finishing start-up lays out the frame, and the image view is then made at the frame's
        // width.
        controller.start().resume().visible();
        waitFor(() -> activity.mImageView != null);
        assertEquals(activity.frame_layout.getWidth(), activity.mImageView.getBitmap().getWidth());

        // A 1000x1 image scaled to 320 wide gives 320 * 1 / 1000 = 0 rows, which counts as a
        // failed load: the error toast shows and no image view is made.
        intent.putExtra("Data", png("thin.png", 1000, 1, 0, Color.RED, Color.RED));
        ImageCustomActivity thin = Robolectric.buildActivity(ImageCustomActivity.class, intent).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text);
        assertEquals(thin.getString(R.string.error_load_failed), toast.getText().toString());
        assertEquals(null, thin.mImageView);
    }
}
