/*
 * Extends ScrollView so each touch event that reaches onTouchEvent is also fed to a gesture
 * detector that logs fling velocities. Normal scrolling still runs in the parent class.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.branefen.core_architecture.util.Logger;

/**
 * @Description 可监控手势变化的androidScrollView
 */
public class FlingScrollView extends ScrollView {
    private GestureDetectorCompat mDetector;
    private final String tag = FlingScrollView.class.getSimpleName();

    public FlingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDetector = new GestureDetectorCompat(context, new GestureListener());
    }

    public FlingScrollView(Context context) {
        this(context, null, 0);
        mDetector = new GestureDetectorCompat(context, new GestureListener());
    }

    public FlingScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mDetector = new GestureDetectorCompat(context, new GestureListener());
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event still goes to ScrollView, so the logging
        // never blocks scrolling or flinging.
        mDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.d(tag, "onFling:" + velocityX + " -- " + velocityY);
            // Returning true only tells the detector that the fling was handled; the view's own
            // return value comes from super.
            return true;
        }
    }
}
