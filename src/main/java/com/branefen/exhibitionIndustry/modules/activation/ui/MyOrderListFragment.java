/*
 * Shows a paged list of work orders fetched from the server, with pull-to-refresh and load-more on
 * a RefreshLayout. Every fetch goes through getOrderList using the current page index and a fixed
 * page size. The shared callback resets the spinner for the mode held in isLoadmore, then hands
 * the model to setData, which replaces or appends to mDataList and pushes it to the adapter.
 * isLoadmore and mCurrIndex are set before each request and read again when its response arrives.
 * An empty list is reported through OnNoDataListener, and tapping a row opens the screen for that
 * order's workorderId.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseFragment;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.RefreshLayout;
import com.branefen.exhibitionIndustry.modules.activation.adapter.OrderListAdapter;
import com.branefen.exhibitionIndustry.modules.activation.model.MyOrderModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private final String TAG = MyOrderListFragment.class.getSimpleName();

    private View mainView;

    /**
     * Default row type, overwritten in onCreate from the "type" argument and passed to the adapter
     * in setUpViews.
     */
    private int VIEW_TYPE = OrderListAdapter.TYPE_ACTIVED;

    private ListView mListView;
    private OrderListAdapter mAdapter;

    /**
     * Pages are 1-based: a refresh always asks for page 1 and each load-more asks for the next
     * page of 5 rows.
     */
    private final int PAGE_SIZE = 5;//每页条数
    private int mCurrIndex = 1;//当前页索引
    //下拉或加载更多
    private boolean isLoadmore = false;

    private ArrayList<MyOrderModel.OrderMode> mDataList = new ArrayList<MyOrderModel.OrderMode>();
    private MyOrderModel mOrderModel;

    private RefreshLayout mRefreshLayout;

    private OnNoDataListener listener;

    public interface OnNoDataListener {
        void onNoData(boolean isNoData);
    }

    public MyOrderListFragment() {
        this.setArguments(getArguments());
    }

    /**
     * The type is stored under "type", the key onCreate reads back into VIEW_TYPE.
     */
    public static MyOrderListFragment newInstance(int type) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.e_myorderlist_fragment, null);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        MobclickAgent.onPageStart(MyOrderListFragment.class.getSimpleName());
        // Every resume reloads page 1 in replace mode, so the list is rebuilt whenever the
        // fragment comes back into view.
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyOrderListFragment.class.getSimpleName());
    }

    @Override
    public void setUpViews() {

        // Needs mainView, so it only works after onCreateView has inflated the layout.
        mListView = (ListView) mainView.findViewById(R.id.listview);

        initListView();

        mAdapter = new OrderListAdapter(getActivity(), mDataList, VIEW_TYPE);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
    }

    private void initListView() {
        mRefreshLayout =
                (RefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe starts over: page 1 in replace mode.
                mCurrIndex = 1;
                isLoadmore = false;
                getOrderList();
            }
        });
        //加载更多
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page index is advanced before the request; both callbacks step it back if
                // that page is not received.
                isLoadmore = true;
                mCurrIndex += 1;
                getOrderList();
            }
        });
    }

    private void onRefresh() {
        doToast("刷新中");
        mCurrIndex = 1;
        isLoadmore = false;
        getOrderList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            VIEW_TYPE = bundle.getInt("type");
        }
        //重建后恢复的Fragment不经过setListener，由所在的Activity接收
        if (getActivity() instanceof OnNoDataListener) listener = (OnNoDataListener) getActivity();
        if (ETools.checkNetworkEnable(getActivity())) {
            getOrderList();
        } else {
            doToast("网络连接不成功");
        }
    }

    /**
     * In replace mode the new page becomes the whole list and load-more is re-enabled. In append
     * mode rows are added only while mCurrIndex is within page.totalPage and the list is not
     * empty. With totalPage 3, a load after page 3 asks for page 4, 4 > 3, so load-more is
     * switched off and the no-more toast is shown.
     */
    private void setData(boolean isLoadmore) {
        Logger.d(TAG, "调用setData");
        if (!isLoadmore) {
            mRefreshLayout.enableLoadMore(true);
            //刷新置追加为false 要把之前的清空
            mDataList.clear();
            mDataList =
                    mOrderModel.workorderList;
        } else {
            if (mOrderModel.page != null && (mCurrIndex <=
                    mOrderModel.page.totalPage && mDataList.size()
                    != 0)) {
                //追加
                mDataList.addAll(mOrderModel.workorderList);
            } else {
                mRefreshLayout.enableLoadMore(false);
                doToast("没有更多内容了");
            }
        }
        // Tells the listener whether to show its empty state after every successful response.
        if (mDataList.size() == 0) {
            listener.onNoData(true);
        } else {
            listener.onNoData(false);
        }
        mAdapter.setData(mDataList);
    }

    private void getOrderList() {
        // Arguments are the page index, the page size and the fixed value 2; the response is
        // parsed as MyOrderModel.
        requestHttp(ParamsUtil.getWorkOrderList(mCurrIndex, PAGE_SIZE, 2),
                MyOrderModel.class,
                callback_get_order_list);
    }

    RequestResultCallBack callback_get_order_list = new RequestResultCallBack() {
        @Override public void onSuccess(BaseEntity data, String desc) {
            //刷新加载控件重置
            if (!isLoadmore) {
                mRefreshLayout.setRefreshing(false);
            } else {
                mRefreshLayout.setLoading(false);
            }
            // Only code 0 is taken as data; any other code shows the server message and keeps the
            // current list.
            if (data.getCode() == 0) {
                mOrderModel = (MyOrderModel) data;
                setData(isLoadmore);//刷新、追加
            } else {
                Logger.e(TAG, "获取工单列表返回非零");
                // Example: page 2 is loaded, load-more moves to 3, the response fails, the index
                // returns to 2, so the next load-more asks for page 3 again.
                if (isLoadmore) mCurrIndex -= 1;//本页没有取到，下次重新取
                doToast(data.getMessage());
            }
        }

        @Override public void onFailure(int code, String desc) {
            if (isLoadmore) mCurrIndex -= 1;//本页没有取到，下次重新取
            doToast(desc);
            //刷新加载控件重置
            if (mRefreshLayout != null) {
                if (!isLoadmore) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mRefreshLayout.setLoading(false);
                }
            } else {
                Logger.e(TAG, "获取工单列表返回失败，mRefreshLayout为空");
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data size have no order behind them; a tap there only stops the
        // load-more indicator.
        if (position >= mDataList.size()) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setLoading(false);//取消加载更多
            }
            return;
        }
        //item点击去详情界面
        MyOrderModel.OrderMode data = mDataList.get(position);
        NavigatorUtil.INSTANCE.startActivationSuccessActivity(this.getActivity(), data.workorderId);
    }

    /**
     * onCreate replaces this with the host activity when that activity implements
     * OnNoDataListener.
     */
    public void setListener(OnNoDataListener listener) {
        this.listener = listener;
    }
}
