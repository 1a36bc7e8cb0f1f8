// A small working stand-in for Android-Image-Cropper's CropImageView, written from this app's
// calls only: it shows a bitmap with a movable, resizable crop window and saves the crop.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageView extends View {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public enum ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Outcome of saveCroppedImageAsync: successful when the file was written without error. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }

    private static final float TOUCH_RADIUS_DP = 24f;
    private static final float MIN_CROP_SIZE_PX = 16f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_CORNER = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint();

    private Bitmap bitmap;
    /** Crop window in bitmap pixel coordinates; null when there is no image. */
    private RectF cropRect;

    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean fixedAspectRatio;
    private boolean autoZoomEnabled = true;
    private boolean showProgressBar = true;
    private OnCropImageCompleteListener listener;

    private int dragMode = DRAG_NONE;
    private boolean dragLeft;
    private boolean dragTop;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0xAA000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        guidelinePaint.setColor(0x88FFFFFF);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bmp) {
        bitmap = bmp;
        cropRect = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
        dragMode = DRAG_NONE;
        invalidate();
    }

    /** Decodes the file of a file:// Uri on a background thread, then shows it. */
    public void setImageUriAsync(final Uri uri) {
        new Thread(() -> {
            Bitmap decoded = null;
            try (FileInputStream in = new FileInputStream(uri.getPath())) {
                decoded = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // an unreadable file leaves the view empty
            }
            if (decoded != null) {
                final Bitmap image = decoded;
                mainHandler.post(() -> setImageBitmap(image));
            }
        }).start();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setScaleType(ScaleType scaleType) {
        // Stored only; this view always fits the image centred (see displayScale), whatever type
        // is set, unlike the library.
        this.scaleType = scaleType;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        // Stored only; moving a corner never keeps an aspect ratio, unlike the library when a
        // fixed ratio is set.
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        // Stored only; this view never zooms in as the crop window shrinks, unlike the library.
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        // Stored only; no progress bar is ever shown while loading or saving.
        this.showProgressBar = showProgressBar;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Returns the pixels of the image under the crop window, or null when there is no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(cropRect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(cropRect.bottom));
        int width = Math.max(1, right - left);
        int height = Math.max(1, bottom - top);
        // No rotation or flip is applied to the crop, as the view keeps neither.
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /**
     * Crops now, writes the crop to the file of saveUri on a background thread, then reports
     * through the listener on the main thread.
     */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format,
                                      final int quality) {
        final Bitmap cropped = getCroppedImage();
        new Thread(() -> {
            Exception error = null;
            if (cropped == null) {
                error = new IllegalStateException("No image to crop");
            } else {
                try (FileOutputStream out = new FileOutputStream(new File(saveUri.getPath()))) {
                    if (!cropped.compress(format, quality, out)) {
                        error = new IOException("Bitmap.compress failed");
                    }
                } catch (Exception e) {
                    error = e;
                }
            }
            final CropResult result = new CropResult(saveUri, error);
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, result);
                }
            });
        }).start();
    }

    /** Clears the image and the crop window. */
    public void clearImage() {
        bitmap = null;
        cropRect = null;
        dragMode = DRAG_NONE;
        invalidate();
    }

    /** Scale from bitmap pixels to view pixels (fit centre), or 0 when nothing can be shown. */
    private float displayScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        return Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight());
    }

    private float offsetX(float scale) {
        return (getWidth() - bitmap.getWidth() * scale) / 2f;
    }

    private float offsetY(float scale) {
        return (getHeight() - bitmap.getHeight() * scale) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = displayScale();
        if (scale <= 0 || cropRect == null) {
            return;
        }
        float ox = offsetX(scale);
        float oy = offsetY(scale);
        RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * scale,
                oy + bitmap.getHeight() * scale);
        RectF window = new RectF(ox + cropRect.left * scale, oy + cropRect.top * scale,
                ox + cropRect.right * scale, oy + cropRect.bottom * scale);

        canvas.drawBitmap(bitmap, null, image, bitmapPaint);

        canvas.drawRect(image.left, image.top, image.right, window.top, overlayPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, overlayPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, overlayPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, overlayPaint);

        if (guidelines == Guidelines.ON
                || (guidelines == Guidelines.ON_TOUCH && dragMode != DRAG_NONE)) {
            float thirdW = window.width() / 3f;
            float thirdH = window.height() / 3f;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(window.left + thirdW * i, window.top,
                        window.left + thirdW * i, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, window.top + thirdH * i,
                        window.right, window.top + thirdH * i, guidelinePaint);
            }
        }

        canvas.drawRect(window, borderPaint);
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(window, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = displayScale();
        if (scale <= 0 || cropRect == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return startDrag(x, y, scale);
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    return false;
                }
                float dx = (x - lastX) / scale;
                float dy = (y - lastY) / scale;
                lastX = x;
                lastY = y;
                if (dragMode == DRAG_MOVE) {
                    moveWindow(dx, dy);
                } else {
                    moveCorner(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == DRAG_NONE) {
                    return false;
                }
                dragMode = DRAG_NONE;
                invalidate();
                return true;
            default:
                return dragMode != DRAG_NONE;
        }
    }

    private boolean startDrag(float x, float y, float scale) {
        float ox = offsetX(scale);
        float oy = offsetY(scale);
        float left = ox + cropRect.left * scale;
        float top = oy + cropRect.top * scale;
        float right = ox + cropRect.right * scale;
        float bottom = oy + cropRect.bottom * scale;
        float radius = TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density;

        float nearestX = Math.abs(x - left) <= Math.abs(x - right) ? left : right;
        float nearestY = Math.abs(y - top) <= Math.abs(y - bottom) ? top : bottom;
        if (Math.abs(x - nearestX) <= radius && Math.abs(y - nearestY) <= radius) {
            dragMode = DRAG_CORNER;
            dragLeft = nearestX == left;
            dragTop = nearestY == top;
        } else if (x >= left && x <= right && y >= top && y <= bottom) {
            dragMode = DRAG_MOVE;
        } else {
            return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void moveWindow(float dx, float dy) {
        dx = clamp(dx, -cropRect.left, bitmap.getWidth() - cropRect.right);
        dy = clamp(dy, -cropRect.top, bitmap.getHeight() - cropRect.bottom);
        cropRect.offset(dx, dy);
    }

    private void moveCorner(float dx, float dy) {
        float minW = Math.min(MIN_CROP_SIZE_PX, bitmap.getWidth());
        float minH = Math.min(MIN_CROP_SIZE_PX, bitmap.getHeight());
        if (dragLeft) {
            cropRect.left = clamp(cropRect.left + dx, 0, cropRect.right - minW);
        } else {
            cropRect.right = clamp(cropRect.right + dx, cropRect.left + minW, bitmap.getWidth());
        }
        if (dragTop) {
            cropRect.top = clamp(cropRect.top + dy, 0, cropRect.bottom - minH);
        } else {
            cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minH, bitmap.getHeight());
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
