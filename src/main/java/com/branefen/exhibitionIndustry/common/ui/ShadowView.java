/*
 * Draws a translucent rectangle across the view's full width, from the top edge down to
 * drawHeight, so the shaded area shrinks toward the top as a caller raises the progress through
 * setProgress. setProgress turns progress into drawHeight and asks for a redraw. onDraw paints
 * that height unless setFinish(true) has been called, and while the stored progress is 0 it covers
 * the whole height.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/*
 * 阴影view
 */
public class ShadowView extends View {
    private final String tag = ShadowView.class.getSimpleName();
    private Paint mBgPaint;
    private Rect mBgRect;
    /**
     * Number of progress steps that together span the full view height.
     */
    private int mMaxProgress = 100;
    private int mCurrProgress = 0;
    /**
     * Pixels per progress step, worked out on the first setProgress call and then kept, so later
     * changes to height or maximum do not update it.
     */
    private float mPerSept = 0;
    private int drawHeight = 0;
    private boolean isFinish = false;

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mBgPaint = new Paint();
        mBgRect = new Rect();
        mBgPaint.setColor(Color.BLACK);
        // Alpha is set after the color because Paint.setColor also replaces alpha with the color's
        // own; setShadowColor likewise resets the alpha to the alpha of the color it is given.
        mBgPaint.setAlpha(140);
    }

    public void setShadowColor(int color) {
        mBgPaint.setColor(color);
    }

    public void setShadowAlpha(int alpha) throws Exception {
        if (alpha < 0 || alpha > 255) {
            throw new Exception("Alpha must in range 0 ~ 255");
        }
        mBgPaint.setAlpha(alpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null && !isFinish) {
            // drawHeight starts at 0, so this branch is what makes the shade cover the full view
            // before any progress arrives.
            if (mCurrProgress == 0) {
                drawHeight = getHeight();
            }
            mBgRect.set(0, 0, getWidth(), drawHeight);
            canvas.drawRect(mBgRect, mBgPaint);
        }
    }

    public void setProgress(int progress) {
        if (progress > mMaxProgress) {
            drawHeight = 0;
            // Any value above the maximum removes the shade; the stored progress becomes 100
            // whatever mMaxProgress is.
            mCurrProgress = 100;
        } else {
            if (mPerSept == 0) {
                mPerSept = (float) getHeight() / mMaxProgress;
                Log.d(tag, "sept = " + mPerSept);
            }
            // With height 400 and maximum 100 a step is 4 px, so progress 25 leaves 400 - 25*4 =
            // 300 px shaded.
            drawHeight = (int) (getHeight() - progress * mPerSept);
            mCurrProgress = progress;
        }
        // postInvalidate lets progress updates come from a non-UI thread.
        postInvalidate();
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    public void reset() {
        drawHeight = getHeight();
        mCurrProgress = 0;
    }


    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
