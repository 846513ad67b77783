// Stand-in for ZrcListView (zrc.widget; no registry serves it), written from this project's callers
// (the list fragments and CommonListViewBuilder): a ListView with pull-to-refresh through a header
// and load-more through a footer. refresh() and a pull past the header's height start a refresh;
// once startLoadMore() is called, reaching the last row starts a load until setLoadMoreSuccess()
// or stopLoadMore().
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class ZrcListView extends ListView {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    private static final long RESULT_SHOW_TIME = 800;

    private SimpleHeader header;
    private SimpleFooter footer;
    private OnStartListener refreshListener;
    private OnStartListener loadMoreListener;
    private boolean refreshing;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private float downY = -1;

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setFirstTopOffset(int offset) {
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
        header.setVisibility(GONE);
        addHeaderView(wrap(header), null, false);
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
        footer.setVisibility(GONE);
        addFooterView(wrap(footer), null, false);
    }

    private View wrap(View status) {
        FrameLayout box = new FrameLayout(getContext());
        box.addView(status);
        return box;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        loadMoreListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    /** 主动刷新 */
    public void refresh() {
        if (refreshing || header == null) {
            return;
        }
        refreshing = true;
        showHeader("正在刷新...", true);
        setSelection(0);
        if (refreshListener != null) {
            refreshListener.onStart();
        }
    }

    public void setRefreshSuccess(String msg) {
        endRefresh(msg);
    }

    public void setRefreshFail(String msg) {
        endRefresh(msg);
    }

    private void endRefresh(String msg) {
        refreshing = false;
        showHeader(msg, false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && header != null) {
                    header.setVisibility(GONE);
                }
            }
        }, RESULT_SHOW_TIME);
    }

    public void startLoadMore() {
        loadMoreEnabled = true;
        loadingMore = false;
        showFooter("加载更多", false);
        post(new Runnable() {
            @Override
            public void run() {
                if (getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setLoadMoreSuccess() {
        loadingMore = false;
        if (loadMoreEnabled) {
            showFooter("加载更多", false);
        }
    }

    public void stopLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    private void checkLoadMore() {
        if (loadMoreEnabled && !loadingMore && !refreshing && loadMoreListener != null) {
            loadingMore = true;
            showFooter("正在加载...", true);
            loadMoreListener.onStart();
        }
    }

    private void showHeader(String text, boolean busy) {
        if (header != null) {
            header.setState(text, busy);
            header.setVisibility(VISIBLE);
        }
    }

    private void showFooter(String text, boolean busy) {
        if (footer != null) {
            footer.setState(text, busy);
            footer.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header != null && !refreshing) {
            float pullNeeded = 64 * getResources().getDisplayMetrics().density;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = atTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0 && atTop()) {
                        downY = ev.getY();
                    }
                    if (downY >= 0 && ev.getY() - downY > 0) {
                        showHeader(ev.getY() - downY > pullNeeded ? "松开刷新" : "下拉刷新", false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean pulled = downY >= 0 && ev.getY() - downY > pullNeeded;
                    downY = -1;
                    if (pulled && ev.getAction() == MotionEvent.ACTION_UP) {
                        refresh();
                    } else {
                        header.setVisibility(GONE);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
