/*
 * Recolours a connected region of a bitmap in place. fill copies every pixel into an array and
 * fills the matching run on the start row. It then takes each filled run from a queue and scans
 * the rows just above and below it for further matching runs, before writing the array back.
 * matches and fillRow share that array and the checked flags, so fill must set them up before
 * either is used; both are rebuilt on every fill call.
 */
package com.dalnolin.overlap.activity.editor.drawing;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Scanline flood fill: from the start pixel, every 4-connected pixel whose colour lies within the
 * tolerance of the target colour (each ARGB channel apart by at most the tolerance) takes the
 * replacement colour.
 */
public class FloodFill {
    final Bitmap mImage;
    final int mTargetColor;
    final int mReplacementColor;
    /**
     * Stays 0 unless set, and at 0 only exact matches of the target colour are filled.
     */
    int mTolerance;

    int mWidth;
    int mHeight;
    int[] mPixels;
    /**
     * Marks filled pixels, so a replacement colour within tolerance of the target is never matched
     * again and the fill always ends.
     */
    boolean[] mChecked;

    public FloodFill(Bitmap image, int targetColor, int replacementColor) {
        mImage = image;
        mTargetColor = targetColor;
        mReplacementColor = replacementColor;
    }

    public void setTolerance(int tolerance) {
        mTolerance = tolerance;
    }

    /**
     * A start outside the bitmap fills nothing.
     */
    public void fill(int x, int y) {
        mWidth = mImage.getWidth();
        mHeight = mImage.getHeight();
        if (x < 0 || y < 0 || x >= mWidth || y >= mHeight) return;

        mPixels = new int[mWidth * mHeight];
        mChecked = new boolean[mWidth * mHeight];
        mImage.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);

        ArrayDeque<Scanline> queue = new ArrayDeque<>();
        // If the start pixel does not match, the queue stays empty and the unchanged pixels are
        // still written back.
        if (matches(x, y)) queue.add(fillRow(x, y));

        while (!queue.isEmpty()) {
            Scanline line = queue.poll();
            // rowY takes only the row above and the row below, stepping by 2 over the run's own
            // row; the bounds check drops rows past the top or bottom edge.
            for (int rowY = line.Y - 1; rowY <= line.Y + 1; rowY += 2) {
                if (rowY < 0 || rowY >= mHeight) continue;
                for (int rowX = line.startX; rowX <= line.endX; rowX++) {
                    if (matches(rowX, rowY)) {
                        Scanline next = fillRow(rowX, rowY);
                        queue.add(next);
                        // Jumps past the run just filled, which may reach beyond this run's ends;
                        // its own neighbours are scanned when it is dequeued.
                        rowX = next.endX;
                    }
                }
            }
        }

        mImage.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    /**
     * Fills the run of matching pixels through (x, y) on its row.
     */
    Scanline fillRow(int x, int y) {
        // Widens left and right while neighbours match; matches also stops at already-filled
        // pixels.
        int left = x;
        while (left > 0 && matches(left - 1, y)) left--;
        int right = x;
        while (right < mWidth - 1 && matches(right + 1, y)) right++;

        for (int i = left; i <= right; i++) {
            int index = y * mWidth + i;
            mChecked[index] = true;
            mPixels[index] = mReplacementColor;
        }
        return new Scanline(this, left, right, y);
    }

    boolean matches(int x, int y) {
        int index = y * mWidth + x;
        if (mChecked[index]) return false;

        int color = mPixels[index];
        // Shifts 0, 8, 16 and 24 compare blue, green, red and alpha in turn; for example 0xF0
        // against 0xFF differs by 15, which tolerance 10 rejects.
        for (int shift = 0; shift < 32; shift += 8) {
            int diff = ((color >>> shift) & 0xFF) - ((mTargetColor >>> shift) & 0xFF);
            if (Math.abs(diff) > mTolerance) return false;
        }
        return true;
    }
}
