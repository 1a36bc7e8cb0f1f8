/*
 * Image view that, while focused, draws a dashed rectangle around its own bounds. The stroke width
 * and dash lengths are divided by the view's horizontal scale, so the outline keeps about the same
 * on-screen size however far the view is scaled.
 */
package com.dalnolin.overlap.stage.object;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalnolin.overlap.R;
import com.dalnolin.overlap.util.BitmapUtils;
import com.dalnolin.overlap.util.ColorUtils;

public class ImageObject extends AppCompatImageView{
    private Context mContext;
    private Paint mPaint;
    boolean mIsFocus;

    public ImageObject(Context context) {
        super(context);
    }
    public ImageObject(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ColorUtils.getColor(context, R.color.colorPrimaryDark));
        updatePaint();
    }

    public void updatePaint(){
        // Example: at scaleX 2, the 2 dp stroke becomes 1 dp in view units and is drawn 2 dp wide
        // once scaled; dashes start at 10 dp with 5 dp gaps and are divided the same way.
        float strokeWidth = BitmapUtils.dpToPx(mContext, 2) / getScaleX();
        float dash = BitmapUtils.dpToPx(mContext, 10) / getScaleX();
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setPathEffect(new DashPathEffect(new float[] { dash, dash/2}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mIsFocus) {
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);
            // Refreshing the paint after each focused draw lets a scale change show up on the next
            // draw.
            updatePaint();
        }
    }

    public void setFoucs(boolean isFocus){
        // invalidate forces a redraw so the outline appears or vanishes at once.
        mIsFocus = isFocus;
        invalidate();
    }
}
