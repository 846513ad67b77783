/*
 * Extends the swipe-to-refresh container with pull-up loading for the first ListView child it
 * finds. Touch dispatch records where a gesture started and where it is now. Lifting the finger
 * and every scroll callback run the same check. It loads when loading is enabled, not already
 * running, a listener is set, the last row is visible and the finger moved up by at least the
 * touch slop; it then adds a footer and calls onLoad. The caller must call setLoading(false) when
 * its data arrives, which removes the footer and resets the recorded gesture.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新 + 上拉加载更多: 子ListView上拉到最后一行时回调 OnLoadListener.onLoad(),
 * 加载中列表底部显示 "正在加载...", 调用 setLoading(false) 后移除
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Minimum upward travel in pixels that counts as a pull-up, taken from the system touch slop.
     */
    private final int mTouchSlop;
    private final TextView mFooterView;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoadMoreEnabled = true;
    private boolean isLoading = false;
    // 按下时和最后的y坐标, 用来判断是不是上拉
    private int mYDown;
    private int mLastY;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new TextView(context);
        mFooterView.setText("正在加载...");
        mFooterView.setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels, e.g. 10 * 3.0 density gives 30 px of padding on each side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup runs after layout because the children are attached by then; it stops once a
        // ListView is cached.
        getListView();
    }

    /**
     * 找到子控件中的ListView并监听它的滚动
     */
    private ListView getListView() {
        // Only the first ListView child is used, and once found it is kept, so a list swapped in
        // later is not picked up.
        for (int i = 0; mListView == null && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
                mListView.setOnScrollListener(this);
            }
        }
        return mListView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = (int) event.getRawY();
                checkLoad();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 可以加载更多、不在加载中、是上拉手势且列表已到最后一行时, 开始加载
     */
    private void checkLoad() {
        ListView listView = getListView();
        if (isLoadMoreEnabled && !isLoading && mOnLoadListener != null && listView != null
                && listView.getCount() > 0 && listView.getLastVisiblePosition() == listView.getCount() - 1
                && mYDown - mLastY >= mTouchSlop) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void enableLoadMore(boolean enable) {
        isLoadMoreEnabled = enable;
    }

    /**
     * 加载中时在列表底部显示 "正在加载...", 加载结束后移除
     */
    public void setLoading(boolean loading) {
        // The !isLoading check stops the footer being added twice when setLoading(true) is called
        // again.
        if (loading && !isLoading) {
            getListView().addFooterView(mFooterView);
        } else if (!loading) {
            getListView().removeFooterView(mFooterView);
            // Resetting both to 0 makes the difference 0, below any positive slop. The scroll
            // callbacks that follow the footer removal then cannot start another load until a new
            // gesture is made.
            mYDown = 0;
            mLastY = 0;
        }
        isLoading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 惯性滑动停在底部时
        if (scrollState == SCROLL_STATE_IDLE) {
            checkLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll frame; the isLoading guard in checkLoad stops repeated onLoad calls
        // while one load is pending.
        checkLoad();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
