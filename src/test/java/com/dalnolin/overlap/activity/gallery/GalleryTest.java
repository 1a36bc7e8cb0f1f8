/*
 * Tests GalleryActivity against a fake media store. MediaStoreProvider is registered under the
 * "media" authority before each test. It answers queries on the external images URI with the rows
 * held in the static ROWS list, and records every cursor it returns in CURSORS so tests can check
 * that each one was closed. The image helper writes a real PNG behind each row so that thumbnails
 * can load. Tests start the gallery through setup, poll the main looper until asynchronous loading
 * has produced cells, and then drive it with clicks, swipes, activity results and back presses.
 * idleUntil, cell and the other static helpers are also used by CropTest.
 */
package com.dalnolin.overlap.activity.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnolin.overlap.R;
import com.dalnolin.overlap.activity.editor.ImageCustomActivity;
import com.dalnolin.sdk.storage.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The list is static because Robolectric builds the provider instance itself, and the provider
     * needs to see the rows the test added. media clears it before each test.
     */
    static final List<String[]> ROWS = new ArrayList<>();
    /**
     * This list is never cleared. The closed-cursor check therefore covers every query made since
     * the class was loaded, not only those of the current test.
     */
    static final List<Cursor> CURSORS = new ArrayList<>();

    /** The host's media store: rows of DATA, DISPLAY_NAME, BUCKET_DISPLAY_NAME. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the caller's projection, and rows are added by
            // position. Each row's three values line up only if the projection asks for DATA,
            // DISPLAY_NAME and BUCKET_DISPLAY_NAME in that order. Any other URI gets the same
            // columns with no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (String[] row : ROWS) cursor.addRow(row);
            }
            CURSORS.add(cursor);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes an 8x8 PNG under folder/bucket/name and adds its row. With a null bucket, the string
     * concatenation makes a folder literally named "null" on disk, while the row's album column
     * stays null.
     */
    void image(String bucket, String name, String displayName) throws Exception {
        File file = new File(folder.getRoot(), bucket + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ROWS.add(new String[]{file.getPath(), displayName, bucket});
    }

    @Before
    public void media() throws Exception {
        ROWS.clear();
        // "media" is the MediaStore authority, so the activity's content-resolver queries on
        // MediaStore URIs reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // "Camera" and "camera" differ only in case. The fourth row has a null display name, which
        // the album test expects to be skipped.
        image("Camera", "a.png", "a.png");
        image("Screens", "b.png", "b.png");
        image("camera", "c.png", "c.png");
        image("Camera", "d.png", null);
    }

    @After
    public void drawNoFrames() {
        // One test turns real draw traversals on; resetting here keeps the setting from leaking
        // into later tests.
        ShadowView.setUseRealDrawTraversals(false);
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds, each draining the main looper and then sleeping 10 ms, which is
        // about two seconds in total. The sleeps give background loaders time to post their
        // results. The final assert fails the test if the condition never became true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The cell at an adapter position, once Glide has reported its thumbnail and made it clickable. */
    static View cell(GalleryActivity gallery, int position) throws InterruptedException {
        // Both checks are needed. The holder exists as soon as the cell is laid out, but the frame
        // gets its click listener only after the thumbnail load reports, so an earlier click would
        // do nothing.
        idleUntil(() -> gallery.list.findViewHolderForAdapterPosition(position) != null
                && gallery.list.findViewHolderForAdapterPosition(position).itemView
                        .findViewById(R.id.layout_frame).hasOnClickListeners());
        return gallery.list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_frame);
    }

    static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
    }

    static GalleryActivity start(Intent intent) {
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    static void swipeDown(View view) {
        long now = SystemClock.uptimeMillis();
        // The y positions run from 10 to 600 pixels at x 100. This is a downward drag long enough
        // for the swipe layout to start a refresh.
        float[] ys = {10, 40, 300, 600};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP, and the two in between are MOVE. Each event
            // is stamped 20 ms after the previous one.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void albumsOpenGoUpRefreshAndSetColumns() throws Exception {
        // the swipe's spinner tells its listener when its view animation ends: frames must be drawn
        ShadowView.setUseRealDrawTraversals(true);
        GalleryActivity gallery = start(new Intent());
        // Spinner position 2 selects three columns. The test polls because the span change reaches
        // the grid through the selection listener on the looper.
        gallery.spinner.setSelection(2);
        idleUntil(() -> ((GridLayoutManager) gallery.list.getLayoutManager()).getSpanCount() == 3);
        // The chosen column count is stored under LIST_SPAN, and the open gallery already carries
        // result code 11.
        assertEquals(3, (int) PreferenceUtils.getInteger(gallery, "LIST_SPAN"));
        assertEquals(11, shadowOf(gallery).getResultCode());

        // "camera" joins "Camera"; the row without a display name is skipped
        assertEquals("Albums(2)", gallery.tv_path.getText().toString());
        assertEquals("Camera(2)", name(cell(gallery, 0)));
        assertEquals("Screens(1)", name(cell(gallery, 1)));

        // Opening an album appends it to the path text after "  >  " and lists that album's
        // images. The back button, a click on the path text and the system back each return to the
        // album list.
        cell(gallery, 0).performClick();
        assertEquals("Albums(2)  >  Camera(2)", gallery.tv_path.getText().toString());
        assertEquals(2, gallery.list.getAdapter().getItemCount());
        gallery.btn_back.performClick();
        assertEquals("Albums(2)", gallery.tv_path.getText().toString());
        cell(gallery, 1).performClick();
        gallery.tv_path.performClick();
        assertEquals("Albums(2)", gallery.tv_path.getText().toString());
        cell(gallery, 1).performClick();
        gallery.onBackPressed();
        assertEquals("Albums(2)", gallery.tv_path.getText().toString());

        // a row with no album name is left out
        image("Screens", "e.png", "e.png");
        image(null, "f.png", "f.png");
        // The two seconds of looper time let the refresh spinner's view animation end and the
        // reloaded rows arrive.
        swipeDown(gallery.swipe);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the reload, Screens counts b.png and e.png. The null-bucket row adds no third
        // album.
        assertEquals("Albums(2)", gallery.tv_path.getText().toString());
        assertEquals("Screens(2)", name(cell(gallery, 1)));
        // Every cursor from both the first load and the refresh must have been closed by the
        // activity.
        for (Cursor cursor : CURSORS) assertTrue(cursor.isClosed());

        // At the album root, system back leaves the activity with result code 0.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(0, shadowOf(gallery).getResultCode());
    }

    @Test
    public void pickedPhotoIsCroppedEditedAndHandedBack() throws Exception {
        GalleryActivity gallery = start(new Intent());
        ShadowActivity shadow = shadowOf(gallery);
        // The first click opens the Camera album and the second picks its first image, a.png,
        // which is ROWS.get(0).
        cell(gallery, 0).performClick();
        cell(gallery, 0).performClick();

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(1000, crop.requestCode);
        assertEquals(ROWS.get(0)[0], crop.intent.getStringExtra("data"));

        // Result 15 from the cropper starts the editor with the cropped path. The extra key is
        // "Data" with a capital D, unlike the "data" key used elsewhere.
        shadow.receiveResult(crop.intent, 15, new Intent().putExtra("data", "/cache/cropped"));
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(ImageCustomActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals("/cache/cropped", editor.intent.getStringExtra("Data"));

        Intent saved = new Intent().putExtra("data", "/Overlap/Images/1");
        // Result 9 from the editor finishes the gallery with code 12. assertSame shows the
        // editor's intent is passed on as the same object, not rebuilt.
        shadow.receiveResult(editor.intent, 9, saved);
        assertTrue(gallery.isFinishing());
        assertEquals(12, shadow.getResultCode());
        assertSame(saved, shadow.getResultIntent());
    }

    @Test
    public void firstRunColumnsFollowOrientationThenThePreference() throws Exception {
        GalleryActivity portrait = start(new Intent());
        // The grid's layout manager appears only after setup's posted work runs, so the test polls
        // for it.
        idleUntil(() -> portrait.list.getLayoutManager() != null);
        assertEquals(0, portrait.spinner.getSelectedItemPosition());
        // With no stored preference in portrait, the spinner starts at position 0 and the grid has
        // one column.
        assertEquals(1, ((GridLayoutManager) portrait.list.getLayoutManager()).getSpanCount());

        // Removing the LIST_SPAN that the first start stored makes the landscape start another
        // first run. Landscape picks position 2 and three columns.
        PreferenceUtils.removeKey(portrait, "LIST_SPAN");
        RuntimeEnvironment.setQualifiers("+land");
        GalleryActivity landscape = start(new Intent());
        idleUntil(() -> landscape.list.getLayoutManager() != null);
        assertEquals(2, landscape.spinner.getSelectedItemPosition());
        assertEquals(3, ((GridLayoutManager) landscape.list.getLayoutManager()).getSpanCount());

        // Once LIST_SPAN is stored it overrides orientation, so the grid has two columns even
        // though the screen is still landscape.
        PreferenceUtils.putValue(landscape, "LIST_SPAN", 2);
        GalleryActivity stored = start(new Intent());
        idleUntil(() -> stored.list.getLayoutManager() != null);
        assertEquals(2, ((GridLayoutManager) stored.list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void result12RestartsCropWithTheGallerysOwnData_result9WithoutDataCancels() throws Exception {
        GalleryActivity plain = start(new Intent());
        // Without its own "data" extra, the gallery takes no action on result 12, on a cancel, or
        // on any request code other than 1000: nothing is started and the activity stays open.
        plain.onActivityResult(1000, 12, null);
        plain.onActivityResult(1000, 0, null);
        plain.onActivityResult(999, 15, new Intent().putExtra("data", "/x.png"));
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertFalse(plain.isFinishing());

        GalleryActivity withData = start(new Intent().putExtra("data", "/origin.png"));
        // With a "data" extra, result 12 on request 1000 restarts the cropper on the gallery's own
        // path.
        withData.onActivityResult(1000, 12, null);
        ShadowActivity.IntentForResult crop = shadowOf(withData).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals("/origin.png", crop.intent.getStringExtra("data"));

        // Result 9 arriving with no intent finishes the gallery with code 0.
        withData.onActivityResult(1000, 9, null);
        assertTrue(withData.isFinishing());
        assertEquals(0, shadowOf(withData).getResultCode());
    }
}
