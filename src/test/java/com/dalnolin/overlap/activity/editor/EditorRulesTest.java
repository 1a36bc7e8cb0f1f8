/*
 * Unit checks on FloodFill and BitmapUtils with native graphics, so pixels written by setPixel,
 * getPixels and createBitmap read back as they really are. Fixtures are tiny bitmaps whose every
 * relevant pixel is known, and each assertion picks one pixel that shows whether a rule held.
 */
package com.dalnolin.overlap.activity.editor;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalnolin.overlap.activity.editor.drawing.FloodFill;
import com.dalnolin.overlap.util.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * The rules under the editor's jobs: flood fill, sizes, rotate and flip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

    /**
     * Each colour channel is 0xF0, 15 below white's 0xFF, so a tolerance of 10 rejects it and a
     * tolerance of 20 accepts it.
     */
    static final int NEAR_WHITE = 0xFFF0F0F0;

    /** 6x4 white, a black wall in column 3, a near-white pixel at (1, 1). */
    static Bitmap walled() {
        // The black column 3 splits the bitmap into columns 0-2 and 4-5, which meet only through
        // the wall.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 4; y++) bitmap.setPixel(3, y, Color.BLACK);
        bitmap.setPixel(1, 1, NEAR_WHITE);
        return bitmap;
    }

    /** Fills from (x, y), white as the target colour, with transparent. */
    static Bitmap fill(Bitmap bitmap, int tolerance, int x, int y) {
        // Replacement 0 is fully transparent, so a filled pixel reads back as 0.
        FloodFill flood = new FloodFill(bitmap, Color.WHITE, 0);
        flood.setTolerance(tolerance);
        flood.fill(x, y);
        return bitmap;
    }

    @Test
    public void floodFillStaysWithinToleranceBordersAndConnectedPixels() {
        // From (2, 3) at tolerance 10 the left part turns transparent. The near-white pixel, the
        // wall and the whole right part keep their colours.
        Bitmap strict = fill(walled(), 10, 2, 3);
        assertEquals(0, strict.getPixel(0, 0));
        assertEquals(0, strict.getPixel(2, 3));
        assertEquals(NEAR_WHITE, strict.getPixel(1, 1));
        assertEquals(Color.BLACK, strict.getPixel(3, 2));
        assertEquals(Color.WHITE, strict.getPixel(4, 0));
        assertEquals(Color.WHITE, strict.getPixel(5, 3));

        // Tolerance 20 covers the difference of 15, so the near-white pixel is filled as well.
        assertEquals(0, fill(walled(), 20, 0, 0).getPixel(1, 1));

        // White lies only on the diagonal, where pixels touch at corners alone, so a 4-connected
        // fill from (0, 0) stops after that one pixel.
        Bitmap diagonal = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        diagonal.eraseColor(Color.BLACK);
        for (int i = 0; i < 3; i++) diagonal.setPixel(i, i, Color.WHITE);
        fill(diagonal, 0, 0, 0);
        assertEquals(0, diagonal.getPixel(0, 0));
        assertEquals(Color.WHITE, diagonal.getPixel(1, 1));

        // x -1, x 6 (the width) and y 4 (the height) each fail the bounds check, so even tolerance
        // 100 changes nothing.
        for (int[] outside : new int[][]{{-1, 0}, {6, 0}, {0, 4}}) {
            Bitmap untouched = fill(walled(), 100, outside[0], outside[1]);
            assertEquals(Color.WHITE, untouched.getPixel(0, 0));
            assertEquals(Color.WHITE, untouched.getPixel(5, 3));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizesKeepTheAspectRatioAndConvertDp() {
        // 500 of 1000 is half, and half of 600 is 300. xhdpi means density 2, so 20 dp is 40 px
        // and 1.5 dp is 3 px.
        Bitmap wide = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        assertArrayEquals(new int[]{500, 300}, BitmapUtils.getScaledSize(wide, 500));
        assertArrayEquals(new int[]{0, 0}, BitmapUtils.getScaledSize(wide, 0));
        assertEquals(40, BitmapUtils.dpToPx(RuntimeEnvironment.getApplication(), 20));
        assertEquals(3, BitmapUtils.dpToPx(RuntimeEnvironment.getApplication(), 1.5f));
    }

    @Test
    public void rotateAndFlipMovePixelsIntoNewBitmaps() {
        // 3x2: red top left, green bottom left, blue top right, the rest white.
        Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        source.setPixel(0, 0, Color.RED);
        source.setPixel(0, 1, Color.GREEN);
        source.setPixel(2, 0, Color.BLUE);

        // A clockwise quarter turn makes 3x2 into 2x3 and sends (x, y) to (1 - y, x): red (0, 0)
        // goes to (1, 0), green (0, 1) to (0, 0) and blue (2, 0) to (1, 2).
        Bitmap quarter = BitmapUtils.rotate(source, 90);
        assertNotSame(source, quarter);
        assertEquals(2, quarter.getWidth());
        assertEquals(3, quarter.getHeight());
        assertEquals(Color.RED, quarter.getPixel(1, 0));
        assertEquals(Color.GREEN, quarter.getPixel(0, 0));
        assertEquals(Color.BLUE, quarter.getPixel(1, 2));

        // Half a turn sends (x, y) to (2 - x, 1 - y).
        Bitmap half = BitmapUtils.rotate(source, 180);
        assertEquals(Color.RED, half.getPixel(2, 1));
        assertEquals(Color.BLUE, half.getPixel(0, 1));

        // Mirroring sends (x, y) to (2 - x, y). The last check shows the source bitmap kept its
        // pixels.
        Bitmap mirrored = BitmapUtils.flipHorizontal(source);
        assertNotSame(source, mirrored);
        assertEquals(Color.RED, mirrored.getPixel(2, 0));
        assertEquals(Color.GREEN, mirrored.getPixel(2, 1));
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Color.RED, source.getPixel(0, 0));
    }
}
