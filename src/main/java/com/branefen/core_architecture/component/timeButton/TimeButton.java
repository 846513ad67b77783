/*
 * Button that disables itself and shows a per-second countdown when clicked, then re-enables and
 * notifies a listener when time runs out. A main-thread Handler re-posts one Runnable to drive it.
 * mEndTime is the only timing state, with 0 meaning idle. onDestroy stores a wall-clock end time
 * in GLApplication.map under the tag given to onCreate, and onCreate turns that back into an
 * uptime countdown when the page returns.
 */
package com.branefen.core_architecture.component.timeButton;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.application.GLApplication;

import java.util.HashMap;

/**
 * 倒计时按钮: 点击后开始倒计时(倒计时中不可点击), 同时回调页面设置的点击监听;
 * onCreate/onDestroy 通过 GLApplication.map 保存未结束的倒计时, 重新进入页面后继续计时
 */
public class TimeButton extends Button {

    private final String TAG = TimeButton.class.getSimpleName();

    private long lenght = 60 * 1000; // 倒计时长度, 默认60秒
    private String textBefore = "点击获取验证码";
    private String textAfter = "秒后重新获取";
    private String mTag; // 页面标识, 保存倒计时的key
    private long mEndTime; // 倒计时结束时刻(SystemClock.uptimeMillis), 0 表示没有在倒计时
    private OnClickListener mOnClickListener;
    private TimeOverListener mTimeOverListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Remaining time is recomputed from the clock on each run, so late Handler delivery
            // does not pile up drift.
            long left = mEndTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                setInit();
                if (mTimeOverListener != null) {
                    mTimeOverListener.timeOver();
                }
                return;
            }
            updateText();
            // The next tick comes at most one second later: with 2500 ms left the text shows 3 and
            // the next run comes after 1000 ms; with 400 ms left it comes after 400 ms and takes
            // the end branch.
            mHandler.postDelayed(this, Math.min(left, 1000));
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 自己的点击监听: 先开始倒计时, 再回调页面设置的监听
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start(lenght);
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the page's listener, which the internal listener calls after starting the
        // countdown.
        mOnClickListener = l;
    }

    private void start(long ms) {
        // Removing pending ticks first keeps a restart from running two tick chains at once.
        mHandler.removeCallbacks(mTick);
        mEndTime = SystemClock.uptimeMillis() + ms;
        // Further clicks are blocked until setInit re-enables the button.
        setEnabled(false);
        // The first tick runs at once so the countdown text appears immediately, not a second
        // later.
        mTick.run();
    }

    /**
     * 倒计时中显示 "剩余秒数+textAfter", 否则显示 textBefore
     */
    private void updateText() {
        if (mEndTime == 0) {
            setText(textBefore);
        } else {
            // Adding 999 rounds up, so a partial second counts as one: 59001 ms left shows 60, and
            // 1 ms shows 1.
            setText((mEndTime - SystemClock.uptimeMillis() + 999) / 1000 + textAfter);
        }
    }

    /**
     * 页面创建时调用: 上次离开时倒计时还没结束的, 继续倒计时
     */
    public void onCreate(String tag) {
        mTag = tag;
        if (GLApplication.map == null) {
            return;
        }
        Long endTime = GLApplication.map.get(tag);
        // The saved value is a wall-clock time, so it is compared with currentTimeMillis, not
        // uptime.
        long now = System.currentTimeMillis();
        // Missing or expired entries leave the button idle; an expired entry stays in the map
        // until onDestroy removes it.
        if (endTime != null && endTime > now) {
            Logger.d(TAG, tag + " 继续倒计时: " + (endTime - now) + "ms");
            start(endTime - now);
        }
    }

    /**
     * 页面销毁时调用: 保存倒计时的结束时间并停止计时
     */
    public void onDestroy() {
        if (GLApplication.map == null) {
            // Created lazily the first time any button saves its state.
            GLApplication.map = new HashMap<String, Long>();
        }
        if (mEndTime == 0) {
            // When idle, any earlier entry is removed so a later onCreate does not restart an old
            // countdown.
            GLApplication.map.remove(mTag);
        } else {
            // Converts the uptime end to wall clock: with 20 s left, it stores currentTimeMillis()
            // + 20000.
            GLApplication.map.put(mTag, System.currentTimeMillis() + mEndTime - SystemClock.uptimeMillis());
        }
        clearTimer();
    }

    /**
     * 恢复初始状态: 可点击, 显示 textBefore, 不再倒计时
     */
    public void setInit() {
        // clearTimer runs before updateText so mEndTime is already 0 and textBefore is shown.
        clearTimer();
        setEnabled(true);
        updateText();
    }

    /**
     * 停止倒计时
     */
    public void clearTimer() {
        mHandler.removeCallbacks(mTick);
        mEndTime = 0;
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        // The text refreshes at once; during a countdown the new suffix appears next to the
        // current seconds.
        updateText();
        return this;
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        updateText();
        return this;
    }

    public TimeButton setLenght(long lenght) {
        // Read only on click, so a running countdown keeps its length.
        this.lenght = lenght;
        return this;
    }

    public void setTimeOverListener(TimeOverListener listener) {
        mTimeOverListener = listener;
    }

    /**
     * 倒计时结束回调(主线程)
     */
    public interface TimeOverListener {
        void timeOver();
    }
}
