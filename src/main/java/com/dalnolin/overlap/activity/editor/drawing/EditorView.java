/*
 * A custom View that shows one bitmap and lets the user pan it, pinch-zoom it, erase it to
 * transparency along a finger path, or flood-fill from a crosshair, with every edit drawn through
 * mCanvas, the Canvas wrapping mBitmap. onTouchEvent routes each gesture by MODE and mIsZoom: a
 * down in eraser or fill mode saves an undo snapshot, a move updates the pan position, erase path
 * or aim point, and an up commits the erase or fill and returns to move mode. Up to MAX_UNDOS
 * bitmap copies sit on a stack, and the oldest is recycled first when the cap is reached. setMode
 * configures the parent activity's seekbars and labels, and the package's listener classes write
 * this view's fields directly. The context must be an ImageCustomActivity, and the canvas must be
 * non-null because init reads its height.
 */
package com.dalnolin.overlap.activity.editor.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dalnolin.overlap.activity.editor.ImageCustomActivity;
import com.dalnolin.overlap.util.BitmapUtils;

import java.util.EmptyStackException;
import java.util.Stack;

public class EditorView extends View {
    /**
     * Sizes for the eraser and fill widths and the eraser offset are in dp and are converted to
     * pixels in init, while the flood tolerance stays a raw seekbar value.
     */
    final int MAX_ERAGER_SIZE = 100;
    final int MAX_ERAGER_OFFSET = 100;
    final int DEFAULT_ERAGER_OFFSET = 50;
    final int DEFAULT_ERAGER_WIDTH = 20;
    final int DEFAULT_FLOOD_DISTANCE = 20;
    final int MAX_FLOOD_SIZE = 100;
    final int DEFAULT_FLOOD_WIDTH = 20;
    final int DEFAULT_FLOOD_TOUCH_WIDTH = 20;
    final float DEFAULT_FLOOD_TOUCH_LINE_WIDTH = 3.0f;
    final float DEFAULT_FLOOD_AIM_LINE_WIDTH = 3.0f;
    final int DEFAULT_FLOOD_AIM_ALPAH = 150;
    final int DEFAULT_ERAGER_AIM_ALPAH = 50;
    final float DEFAULT_SCALE = 1.0f;
    final float MIN_SCALE = 0.1f;
    final float MAX_SCALE = 5.0f;
    final int MAX_UNDOS = 5;
    
    ScaleGestureDetector mScaleDetector;
    
    ImageCustomActivity mParent;
    Context mContext;
    private Bitmap mBitmap;
    Canvas mCanvas;
    Paint mBitmapPaint;
    Paint mEraserPaint;
    Path mEraserPath;
    Paint mEraserTouchPaint1;
    Paint mEraserTouchPaint2;
    int mEraserTouchWidth;
    Paint mAimPaint;
    float mAimX;
    float mAimY;
    
    // 0: move, 1: eraser, 2: flood fill
    int MODE;
    boolean mIsZoom;
    /**
     * onDraw scales the whole canvas by this around the view centre, and touch coordinates are
     * divided by it so they land in the same units.
     */
    float mScaleFactor = DEFAULT_SCALE;
    int mFrameHeight;
    
    /**
     * Top-left of the bitmap in unscaled view units, where onDraw draws it. mX, mY is moved by
     * panning in move mode.
     */
    float mX;
    float mY;
    /**
     * Eraser point relative to the bitmap origin, which is the point actually erased.
     */
    float mPathX;
    float mPathY;
    /**
     * Distance from the bitmap origin to the touch-down point, kept so panning and aiming move
     * relative to where the finger first landed.
     */
    float mOldX;
    float mOldY;
    /**
     * Set by ScaleListener to make up for the canvas being scaled about the view centre.
     */
    float mOffsetX;
    float mOffsetY;
    
    /**
     * Raw seekbar value in dp, whereas mEraserWidth holds the same size converted to pixels.
     */
    int mEraserWidthSeeker;
    int mEraserWidth;
    int mEraserOffset;
    int mEraserOffsetMax;
    
    /**
     * Tolerance handed to FloodFill. It shares seekbar 1 with the eraser width, and MODE decides
     * which of the two the seekbar edits.
     */
    int mFloodDistance;
    int mFloodWidth;
    
    /**
     * Newest snapshot on top, oldest at index 0, which is the one saveUndo evicts.
     */
    Stack<Bitmap> undos;

    public EditorView(Context c, int frameHeight, Bitmap bitmap, Paint paint, Canvas canvas) {
        super(c);
        
        mContext = c;
        mParent = (ImageCustomActivity) c;
        mBitmap = bitmap;
        mBitmapPaint = paint;
        mCanvas = canvas;
        
        init(frameHeight);
    }

    /**
     * An empty stack throws, and the exception is swallowed, so pop stays null and only the
     * counter label is refreshed.
     */
    public void undo() {
        Bitmap pop = null;
        try {
            pop = undos.pop();
        } catch (EmptyStackException e) {
        }
        if (pop != null) {
            if (mCanvas != null) {
                // The popped bitmap is copied because it is recycled below, and the view must keep
                // a live bitmap with a fresh Canvas to draw into.
                mBitmap = pop.copy(pop.getConfig(), pop.isMutable());
                mCanvas = new Canvas(mBitmap);
            }
            
            invalidate();
            
            pop.recycle();
        }
        
        mParent.getTvUndo().setText(String.valueOf(undos.size()));
    }
    
    /**
     * Evicts from the bottom until below the cap, so with 5 stored it recycles index 0, leaves 4,
     * then pushes the new copy back to 5.
     */
    public void saveUndo() {
        if (mBitmap == null) return;
        
        while (undos.size() >= MAX_UNDOS) {
            Bitmap first = undos.get(0);
            first.recycle();
            undos.remove(first);
        }
        
        Bitmap clone = mBitmap.copy(mBitmap.getConfig(), mBitmap.isMutable());
        undos.push(clone);
        
        mParent.getTvUndo().setText(String.valueOf(undos.size()));
    }
    
    public void release() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            clearUndos();
            
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    
    /**
     * Pops until the stack throws, which leaves pop null and ends the loop. Each bitmap is
     * recycled to free its pixels.
     */
    public void clearUndos() {
        if (undos == null) return;
        if (undos.size() < 1) return;
        
        for (;;) {
            Bitmap pop = null;
            try {
                pop = undos.pop();
            } catch (EmptyStackException e) {
            }
            if (pop == null) break;
            
            pop.recycle();
        }
    }
    
    /**
     * The undo stack is created last, after setMode(0), which is safe because move mode never
     * saves a snapshot.
     */
    public void init(int frameHeight) {
        mFrameHeight = frameHeight;
        
        mEraserWidthSeeker = DEFAULT_ERAGER_WIDTH;
        mEraserOffset = BitmapUtils.dpToPx(mContext, DEFAULT_ERAGER_OFFSET);
        
        mEraserWidth = BitmapUtils.dpToPx(mContext, mEraserWidthSeeker);
        
        mFloodWidth = BitmapUtils.dpToPx(mContext, DEFAULT_FLOOD_WIDTH);
        mEraserTouchWidth = BitmapUtils.dpToPx(mContext, DEFAULT_FLOOD_TOUCH_WIDTH);
        mFloodDistance = DEFAULT_FLOOD_DISTANCE;
        
        mEraserOffsetMax = BitmapUtils.dpToPx(mContext, MAX_ERAGER_OFFSET);
        
        
        mAimPaint = new Paint();
        mAimPaint.setColor(Color.RED);
        mAimPaint.setStyle(Paint.Style.STROKE);
        mAimPaint.setStrokeWidth(DEFAULT_FLOOD_AIM_LINE_WIDTH);
        mAimPaint.setAntiAlias(true);
        mAimPaint.setStrokeJoin(Paint.Join.ROUND);
        mAimPaint.setStrokeCap(Paint.Cap.ROUND);
        
        mEraserPaint = new Paint();
        mEraserPaint.setColor(Color.RED);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        mEraserPaint.setStrokeWidth(mEraserWidth);
        mEraserPaint.setMaskFilter(null);
        mEraserPaint.setAntiAlias(true);
        // CLEAR makes every pixel under the stroke fully transparent instead of painting red.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        
        mEraserTouchPaint1 = new Paint();
        mEraserTouchPaint1.setAntiAlias(true);
        mEraserTouchPaint1.setColor(Color.RED);
        mEraserTouchPaint1.setStyle(Paint.Style.FILL);
        mEraserTouchPaint1.setAlpha(DEFAULT_ERAGER_AIM_ALPAH);
        
        mEraserTouchPaint2 = new Paint();
        mEraserTouchPaint2.setAntiAlias(true);
        mEraserTouchPaint2.setColor(Color.WHITE);
        mEraserTouchPaint2.setStyle(Paint.Style.STROKE);
        mEraserTouchPaint2.setStrokeWidth(DEFAULT_FLOOD_AIM_LINE_WIDTH);

        mEraserPath = new Path();
        
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener(this));
        
        // Centres the bitmap vertically with integer division, so a frame 1000 high and a canvas
        // 600 high give mY = 200.
        mY = mFrameHeight / 2 - mCanvas.getHeight() / 2;
        
        mParent.getSeekbar1().setOnSeekBarChangeListener(new EraserWidthListener(this));
        mParent.getSeekbar2().setOnSeekBarChangeListener(new EraserOffsetListener(this));
        
        setMode(0);
        
        invalidate();
        
        undos = new Stack<>();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
    public Canvas getCanvas() {
        return mCanvas;
    }
    public int getMode() {
        return MODE;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Scaling about the view centre is what mOffsetX and mOffsetY compensate for in the eraser
        // and aim positions.
        canvas.scale(mScaleFactor, mScaleFactor, getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(mBitmap, mX, mY, mBitmapPaint);
        
        if (MODE == 1) {
            // The growing path is drawn into the bitmap on each frame in eraser mode, so erasing
            // shows while the finger moves.
            mCanvas.drawPath(mEraserPath, mEraserPaint);
            // Sizes are divided by mScaleFactor so the circles keep their on-screen size after the
            // canvas scale. The outlined circle marks the erase point, and the two filled and
            // stroked circles mark the finger, mEraserOffset below it.
            canvas.drawCircle(mPathX + mX + mOffsetX, mPathY + mY + mOffsetY, mEraserWidth / mScaleFactor / 2, mAimPaint);
            canvas.drawCircle(mPathX + mX + mOffsetX, mPathY + mY + (mEraserOffset / mScaleFactor) + mOffsetY, mEraserTouchWidth / mScaleFactor, mEraserTouchPaint1);
            canvas.drawCircle(mPathX + mX + mOffsetX, mPathY + mY + (mEraserOffset / mScaleFactor) + mOffsetY, mEraserTouchWidth / mScaleFactor, mEraserTouchPaint2);
        } else if (MODE == 2) {
            // Visible width and height in scaled units, whose centre holds the crosshair, shifted
            // by minus mAimX and minus mAimY.
            float cx = getWidth() / mScaleFactor;
            float cy = getHeight() / mScaleFactor;
            
            canvas.drawLine(mOffsetX, cy / 2 - mAimY + mOffsetY, cx + mOffsetX, cy / 2 - mAimY + mOffsetY, mAimPaint);
            canvas.drawLine(cx / 2 - mAimX + mOffsetX, mOffsetY, cx / 2 - mAimX + mOffsetX, cy + mOffsetY, mAimPaint);
            canvas.drawCircle(cx / 2 - mAimX + mOffsetX, cy / 2 - mAimY + mOffsetY, mFloodWidth / mScaleFactor, mAimPaint);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx;
        float cy;
        // Converted into the canvas's scaled units, e.g. a touch at 600 with scale 2 becomes 300.
        float x = event.getX() / mScaleFactor;
        float y = event.getY() / mScaleFactor;
        
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mOldX = x - mX;
            mOldY = y - mY;
            if (mIsZoom) {
                mScaleDetector.onTouchEvent(event);
                return true;
            } else {
                switch (MODE) {
                case 1: // eraser
                    mParent.getLayoutSeekbar1().setVisibility(View.GONE);
                    mParent.getLayoutSeekbar2().setVisibility(View.GONE);
                    
                    saveUndo();
                    mPathX = x - mX;
                    // The erase point sits mEraserOffset above the finger so the finger does not
                    // hide it. With an offset of 150 px at scale 2 it is 75 units higher.
                    mPathY = y - mY - (mEraserOffset / mScaleFactor);
                    mEraserPath.moveTo(mPathX + mOffsetX, mPathY + mOffsetY);
                    break;
                case 2: // flood fill
                    mParent.getLayoutSeekbar1().setVisibility(View.GONE);
                    mParent.getLayoutSeekbar2().setVisibility(View.GONE);
                    
                    saveUndo();
                    break;
                }
                invalidate();
                // This break leaves the outer switch, so ACTION_DOWN does not fall into the move
                // handling.
                break;
            }
        case MotionEvent.ACTION_MOVE:
            if (mIsZoom) {
                mScaleDetector.onTouchEvent(event);
                invalidate();
                return true;
            } else {
                switch (MODE) {
                case 0: // move
                    mX = x - mOldX;
                    mY = y - mOldY;
                    break;
                case 1: // eraser
                    mPathX = x - mX;
                    mPathY = y - mY - (mEraserOffset / mScaleFactor);
                    mEraserPath.lineTo(mPathX + mOffsetX, mPathY + mOffsetY);
                    break;
                case 2: // flood fill
                    // Since mX does not change while aiming, this is down x minus current x. A
                    // drag 30 right gives -30, which onDraw turns into the crosshair moving 30
                    // right.
                    mAimX = mOldX - x + mX;
                    mAimY = mOldY - y + mY;
                    break;
                }
                invalidate();
                break;
            }
        case MotionEvent.ACTION_UP:
            if (mIsZoom) {
                mScaleDetector.onTouchEvent(event);
                mIsZoom = false;
                
                // Stroke widths are divided by the new scale only when the pinch ends, so
                // mid-gesture strokes keep the old width.
                mEraserPaint.setStrokeWidth(mEraserWidth / mScaleFactor);
                mAimPaint.setStrokeWidth(DEFAULT_FLOOD_AIM_LINE_WIDTH / mScaleFactor);
                mEraserTouchPaint2.setStrokeWidth(DEFAULT_FLOOD_AIM_LINE_WIDTH / mScaleFactor);
                
                invalidate();
                return true;
            } else {        
                switch (MODE) {
                case 1: // eraser
                    // The stroke's last moves are committed here, before move mode stops onDraw
                    // from drawing the path.
                    mCanvas.drawPath(mEraserPath, mEraserPaint);
                    break;
                case 2: // flood fill
                    cx = getWidth() / mScaleFactor;
                    cy = getHeight() / mScaleFactor;
                    
                    // The crosshair's screen position is turned into bitmap pixel coordinates by
                    // subtracting the bitmap origin.
                    int x_int = (int) (cx / 2 - mAimX - mX + mOffsetX);
                    int y_int = (int) (cy / 2 - mAimY - mY + mOffsetY);

                    try {
                        // getPixel throws IllegalArgumentException outside the bitmap, so aiming
                        // off the image only logs and fills nothing.
                        int replaceColor = mBitmap.getPixel(x_int, y_int);
                        FloodFill flood = new FloodFill(mBitmap, replaceColor, 0);
                        
                        flood.setTolerance(mFloodDistance);
                        flood.fill(x_int, y_int);
                        
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                
                // Every ordinary finger-up returns to move mode, so each erase or fill lasts
                // exactly one gesture.
                setMode(0);
                mAimX = mAimY = 0;
                
                invalidate();
            }
            break;
        // A second finger starts zooming and abandons the current tool and aim.
        case MotionEvent.ACTION_POINTER_DOWN:
            mIsZoom = true;
            
            setMode(0);
            mAimX = mAimY = 0;
            invalidate();
            break;
        }
        return true;
    }
    /**
     * The previous bitmap is recycled here, so callers must not keep using it.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap.recycle();
        mBitmap = bitmap;
        setCanvas(mBitmap);
        
        requestLayout();
        invalidate();
    }
    public void setCanvas(Bitmap bitmap) {
        mCanvas = new Canvas(bitmap);
    }
    /**
     * The snapshot comes first, so undo restores the unflipped image. The same holds for
     * setRotate.
     */
    public void setFlipHorizontal() {
        saveUndo();
        mBitmap = BitmapUtils.flipHorizontal(mBitmap);
        mCanvas = new Canvas(mBitmap);
        invalidate();
    }
    public void setMode(int mode) {
        MODE = mode;
        
        switch (MODE) {
        case 0: // move
            mParent.getLayoutSeekbar1().setVisibility(View.GONE);
            mParent.getLayoutSeekbar2().setVisibility(View.GONE);
            break;
        // Seekbar 1 shows the flood tolerance here, with the same 0–100 range the eraser width
        // uses.
        case 2: // flood fill
            mParent.getSeekbar1().setMax(MAX_FLOOD_SIZE);
            mParent.getSeekbar1().setProgress(mFloodDistance);
            mParent.getLayoutSeekbar1().setVisibility(View.VISIBLE);
            mParent.getLayoutSeekbar2().setVisibility(View.GONE);
            mParent.getTvValue1().setText(String.format("%d", mFloodDistance));
            mParent.getTvDesc1().setText("허용치");
            break;
        case 1: // eraser
            mParent.getSeekbar1().setMax(MAX_ERAGER_SIZE);
            mParent.getSeekbar1().setProgress(mEraserWidthSeeker);
            mParent.getLayoutSeekbar1().setVisibility(View.VISIBLE);
            
            mParent.getSeekbar2().setMax(mEraserOffsetMax);
            mParent.getSeekbar2().setProgress(mEraserOffset);
            mParent.getLayoutSeekbar2().setVisibility(View.VISIBLE);
            
            // The erase point is recentred on the visible area, and a fresh path replaces the old
            // one so onDraw does not redraw an earlier stroke.
            float cx = getWidth() / mScaleFactor;
            float cy = getHeight() / mScaleFactor;
            mPathX = (cx / 2) - mX;
            mPathY = (cy / 2) - mY;
            mEraserPath.close();
            mEraserPath = new Path();
            
            mParent.getTvValue1().setText(String.format("%d", mEraserWidthSeeker));
            mParent.getTvDesc1().setText("크기");
            
            mParent.getTvValue2().setText(String.format("%d", mEraserOffset));
            mParent.getTvDesc2().setText("거리");
            break;
        }
        
        invalidate();
    }
    public void setRotate() {
        saveUndo();
        mBitmap = BitmapUtils.rotate(mBitmap, 90);
        mCanvas = new Canvas(mBitmap);
        invalidate();
    }
}
