/*
 * Drives CropActivity with native graphics so that tests can check real pixels. Each test either
 * writes a small solid-colour PNG and opens the cropper with its path in the "data" extra, or
 * hands over PNG bytes through the static setImageData. It then polls the main looper until the
 * crop view yields an image and presses the activity's buttons. The save helper clicks save, waits
 * for the activity to finish, checks result code 15 and decodes the file named in the result's
 * "data" extra, so assertions read the pixels that were actually written.
 */
package com.dalnolin.overlap.activity.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.dalnolin.overlap.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the cropper on a 40x20 red PNG as GalleryActivity would and waits for the image. */
    CropActivity start() throws Exception {
        File file = folder.newFile();
        // The image is 40x20 and solid red, so the centre pixel (20,10) lies inside any oval crop
        // and the corner (0,0) lies outside it.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("data", file.getPath())).setup().get();
        // The image loads asynchronously. Waiting until getCroppedImage is non-null makes the
        // caller's button presses act on a loaded image rather than an empty view.
        GalleryTest.idleUntil(() -> crop.cropImageView.getCroppedImage() != null);
        return crop;
    }

    @Test
    public void bytesHandedOnWithoutAPathOutliveARecreation() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The image arrives as bytes and the intent carries no path extra. So what the rebuilt
        // activity shows can only come from the bytes passed to setImageData.
        CropActivity.setImageData(out.toByteArray());
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, new Intent()).setup();
        // Recreate destroys and rebuilds the activity, and controller.get then returns the new
        // instance, which must still show the green image.
        controller.recreate();
        CropActivity crop = controller.get();
        GalleryTest.idleUntil(() -> crop.cropImageView.getCroppedImage() != null);
        // (20,10) is the centre of the 40x20 image, so green there proves the bytes were decoded
        // rather than that some bitmap merely exists.
        assertEquals(0xFF00FF00, crop.cropImageView.getCroppedImage().getPixel(20, 10));
        // The back press and the pause, stop and destroy calls end the rebuilt activity's
        // lifecycle inside the test.
        crop.btn_back.performClick();
        controller.pause().stop().destroy();
    }

    static Bitmap save(CropActivity crop) throws Exception {
        crop.btn_save.performClick();
        // The activity finishes asynchronously after save. idleUntil fails the test if isFinishing
        // is still false after its 200 rounds.
        GalleryTest.idleUntil(crop::isFinishing);
        assertEquals(15, shadowOf(crop).getResultCode());
        // Decoding the file named in the result checks the saved output rather than what the view
        // shows on screen.
        try (FileInputStream in = new FileInputStream(shadowOf(crop).getResultIntent().getStringExtra("data"))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static int background(android.view.View button) {
        // Compares the drawable resource id the background was created from, so selection state is
        // checked by resource rather than by appearance.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void circleCropIsSavedTransparentOutsideTheOval() throws Exception {
        CropActivity crop = start();
        crop.btn_circle.performClick();
        // Choosing circle swaps the two buttons' backgrounds between the selected and unselected
        // shapes.
        assertEquals(R.drawable.shape_circle_selected, background(crop.btn_circle));
        assertEquals(R.drawable.shape_circle_unselected, background(crop.btn_square));

        Bitmap saved = save(crop);
        // The crop is always written to a file named "cropped" in the cache directory.
        assertEquals(new File(crop.getCacheDir(), "cropped").getPath(),
                shadowOf(crop).getResultIntent().getStringExtra("data"));
        // The crop area is never changed, so the saved bitmap keeps the full 40x20 size of the
        // source.
        assertEquals(40, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // Shifting the ARGB pixel right by 24 bits leaves only its alpha. A value of 0 at the
        // corner means the area outside the oval is fully transparent, while the centre stays
        // opaque red.
        assertEquals(0, saved.getPixel(0, 0) >>> 24);
        assertEquals(0xFFFF0000, saved.getPixel(20, 10));
    }

    @Test
    public void squareKeepsCornersAFailedSaveReturnsTheOriginalAndBackCancels() throws Exception {
        CropActivity square = start();
        square.btn_circle.performClick();
        // Switching from circle back to square gives square the selected background again, and the
        // saved corner pixel is opaque red rather than transparent.
        square.btn_square.performClick();
        assertEquals(R.drawable.shape_circle_selected, background(square.btn_square));
        assertEquals(0xFFFF0000, save(square).getPixel(0, 0));

        CropActivity unwritable = start();
        // A directory sitting at the "cropped" path makes the file write fail. The activity still
        // finishes with 15, but hands back its own mFilePath instead.
        assertTrue(new File(unwritable.getCacheDir(), "cropped").mkdir());
        unwritable.btn_save.performClick();
        GalleryTest.idleUntil(unwritable::isFinishing);
        assertEquals(15, shadowOf(unwritable).getResultCode());
        assertEquals(unwritable.mFilePath, shadowOf(unwritable).getResultIntent().getStringExtra("data"));

        CropActivity back = start();
        back.btn_back.performClick();
        assertTrue(back.isFinishing());
        // Both the back button and the system back finish with result code 0, the value of
        // Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(back).getResultCode());
        CropActivity systemBack = start();
        systemBack.onBackPressed();
        assertTrue(systemBack.isFinishing());
        assertEquals(0, shadowOf(systemBack).getResultCode());
    }
}
