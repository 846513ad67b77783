/*
 * Shows a paged list of work orders for one order state and lets the dealer assign an order to an
 * installer. The state comes from the fragment arguments and is passed both to the adapter and to
 * every list request. Pull-to-refresh and load-more both go through getData, which picks the page
 * number, and then RefreshListData, which replaces or appends to dataList and re-arms the list
 * footer. An adapter button either opens the installer chooser directly or first fetches the order
 * detail and shows a dialog. The chosen row position and the returned installer id meet in
 * ActivateTmp before assignOrder sends them together.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseFragment;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.component.OrderDialog.OrderDialog;
import com.branefen.exhibitionIndustry.component.OrderDialog.OrderDialogActivation;
import com.branefen.exhibitionIndustry.constants.DealerConstants;
import com.branefen.exhibitionIndustry.modules.dealer.orderList.adapter.OrderListAdapter;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailModel;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailResultModel;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderListModel;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderListResultModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class OrderListFragment extends BaseFragment {

    private static final String TAG = null;

    private View mainView;

    /**
     * Order state shown by this list, read from the "state" argument in onCreateView; the value 6
     * makes showDailog use the activation dialog.
     */
    private int state;

    private ZrcListView listView;
    private ArrayList<EOrderListModel> dataList;
    private OrderListAdapter dealAdapter;

    /**
     * Page number of the last page requested or returned. It is -1 until the first request, set to
     * 1 on a refresh, and overwritten with the server's current page on each successful response.
     */
    private int currPage = -1;
    /**
     * Set when a pull-to-refresh starts and cleared on every refresh outcome (success, error code,
     * request failure, no network), so a second pull while one is in flight is ignored.
     */
    private boolean isRefreshing = false;
    /**
     * Carries the order position and installer id across the round trip to the installer chooser
     * activity.
     */
    private ActivateTmp activateTmp;
    OrderDialog dialog;

    /**
     * 系统重建页面时使用，state从arguments中读出
     */
    public OrderListFragment() {
    }

    /**
     * The state goes into the arguments and not just a field, so it survives when the system
     * recreates the fragment through the empty constructor.
     */
    public OrderListFragment(int state) {
        super();
        Bundle args = new Bundle();
        args.putInt("state", state);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs an arguments bundle holding the state; both constructors are expected to supply
        // one.
        state = getArguments().getInt("state");
        mainView = inflater.inflate(R.layout.e_orderlist_frag, container, false);
        return mainView;
    }

    @Override
    public void setUpViews() {
        initListView();

        dataList = new ArrayList<EOrderListModel>();
        listView.setOnItemClickListener(itemClickListener);

        // Created only once, so a position already stored is kept if the views are set up again.
        if (activateTmp == null) {
            activateTmp = new ActivateTmp();
        }
    }

    private void initListView() {
        listView = (ZrcListView) mainView.findViewById(R.id.list_view);
        float density = getResources().getDisplayMetrics().density;
        listView.setFirstTopOffset((int) (0 * density));
        dealAdapter = new OrderListAdapter(getActivity(), state, dataList, onButtoClickListener);
        listView.setAdapter(dealAdapter);

        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);

        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                synchronized (new Object()) {
                    // isRefreshing drops repeated refresh starts. Load-more is stopped while page
                    // 1 is fetched and is turned back on by startLoadMore in RefreshListData.
                    if(!isRefreshing) {
                        isRefreshing = true;
                        onRefresh();
                        listView.stopLoadMore();
                    }
                }
            }
        });

        // 加载更多事件回调（可选）
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                onLoadMore();
            }
        });
        // The first load runs only when a network is available; otherwise the list stays empty
        // until the user pulls down.
        if(Tools.checkNetworkEnable(getActivity())) {
            listView.refresh();
        }
    }

    private void onRefresh() {
        getData(UP_REFRESH);
    }

    private void onLoadMore() {
        // Load-more is only attempted once at least 10 orders are shown and the last entry is
        // non-null. For example, with 7 orders the footer is stopped and no request is sent.
        if (dataList.size() >= 10) {
            Logger.d(TAG, "onLoadMore()");
            if(dataList.get(dataList.size() - 1) != null) {
                getData(DOWN_REFRESH);
            }
            else {
                listView.stopLoadMore();
            }
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * 联网获取数据，刷新界面
     * @param flag
     */
    private void getData(int flag) {
        if(Tools.checkNetworkEnable(getActivity())) {
            // A refresh always asks for page 1; load-more asks for the next page, so currPage 3
            // requests page 4.
            if (flag == UP_REFRESH) {
                currPage = 1;
            } else {
                currPage = currPage + 1;
            }
            final RequestParams params = ParamsUtil.getOrderListParams(currPage, state);
            requestHttp(params, EOrderListResultModel.class, new RefreshListData(flag));
        } else {
            // Without a network currPage is left unchanged, and only the refresh or load-more
            // indicator is reset.
            onLoad(flag);
        }
    }

    private void onLoad(int flag) {
        if (flag == UP_REFRESH) {
            isRefreshing = false;
            listView.setRefreshSuccess(getString(R.string.xlistview_load_failed));
        } else if (flag == DOWN_REFRESH) {
            listView.stopLoadMore();
        }
    }

    /**
     * Callback for one list request. mFlag records whether the request was a refresh (replace the
     * list) or a load-more (append), so each response handles its own kind.
     */
    class RefreshListData implements RequestResultCallBack {

        private int mFlag;

        public RefreshListData(int flag) {
            this.mFlag = flag;
        }

        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                EOrderListResultModel pageResult = (EOrderListResultModel) result;
                // The server's page number replaces the locally computed one, so later load-more
                // requests continue from the page actually returned.
                currPage = pageResult.getPage().getCurPage();
                if (mFlag == UP_REFRESH) {
                    isRefreshing = false;
                    doRefreshUp(pageResult);
                    // isAdded guards getActivity, which is null once the fragment is detached.
                    // startLoadMore still runs so the footer that the refresh stopped is enabled
                    // again.
                    if (isAdded()) {
                        listView.setRefreshSuccess(getActivity().getResources().getString(R.string.xlistview_load_sucess));
                    }
                    listView.startLoadMore();
                } else if (mFlag == DOWN_REFRESH) {
                    doRefreshDown(pageResult);
                }
            } else {
                // On a non-zero result code the server message is shown and the indicators are
                // reset much as on success.
                doToast(result.getMessage());
                if (mFlag == UP_REFRESH) {
                    isRefreshing = false;
                    if (isAdded()){
                        listView.setRefreshSuccess(getActivity().getResources().getString(R.string.xlistview_load_failed));
                    }
                    listView.startLoadMore();
                } else if (mFlag == DOWN_REFRESH) {
                    currPage--; // 这一页没有加载到，下次加载更多再请求它
                    listView.setLoadMoreSuccess();
                }
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // A transport failure resets the indicator the same way the no-network path does, then
            // shows the error text.
            onLoad(mFlag);
            doToast(errorMsg);
        }

        private void doRefreshUp(EOrderListResultModel pageResult) {
            List<EOrderListModel> resultList = pageResult.getWorkorderList();
            // The list is cleared even when the page is empty, so a refresh with no orders leaves
            // an empty list.
            dataList.clear();
            if (resultList != null && resultList.size() > 0) {
                dataList.addAll(resultList);
            }
            updateList();
        }

        private void updateList() {
            dealAdapter.updateList(dataList);

            // The total number of loaded orders, not the size of the last page, decides whether
            // load-more stays enabled: under 10 orders the footer is stopped.
            if (dataList.size() < 10) {
                listView.stopLoadMore();
            } else {
                listView.setLoadMoreSuccess();
            }
        }

        private void doRefreshDown(EOrderListResultModel pageResult) {
            List<EOrderListModel> resultList = pageResult.getWorkorderList();

            if (resultList != null && resultList.size() > 0) {
                if (resultList.size() > 0) {
                    dataList.addAll(resultList);
                    updateList();
                }
            } else {
                // An empty page ends load-more. The no-more toast appears only when more than 10
                // orders are already listed, so it is not shown after a single short page.
                if(dataList.size() > 10) {
                    doToast(R.string.xlistview_footer_no_more);
                }
                listView.stopLoadMore();
            }
        }
    }

    ZrcListView.OnItemClickListener itemClickListener = new ZrcListView.OnItemClickListener() {

        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
        }
    };

    /**
     * State 6 shows the activation dialog. Every other state shows OrderDialog, whose click stores
     * that dialog's position and opens the installer chooser, the same as a type-1 button.
     */
    private void showDailog(EOrderDetailModel model, int position) {
        if (state == 6) {
            OrderDialogActivation dialog = new OrderDialogActivation(getActivity(), model);
            dialog.mdialog.show();
        }
        else {
            dialog = new OrderDialog(getActivity(), model, state, 11002, position);
            dialog.setOnClickListener(new OrderDialog.OnClickListener() {
                @Override
                public void onClick(final Dialog dialog, final int position) {
                    activateTmp.setOrderPosition(position);
                    gotoChoose();
                    dialog.dismiss();
                }
            });
            dialog.mdialog.show();
        }
    }

    /**
     * Row whose detail was requested, read back when the detail response arrives; a second click
     * before then replaces it.
     */
    private int position_clicked;
    private OrderListAdapter.OnButtonListener onButtoClickListener = new OrderListAdapter.OnButtonListener() {

        @Override
        public void onBttuonClick(final int state, int positon, int type) {
            // Ignores clicks whose position no longer fits dataList.
            if (dataList == null || positon >= dataList.size()) {
                return;
            }
            // Type 1 goes straight to the installer chooser; any other type first loads the order
            // detail for that row.
            if (type == 1) {
                activateTmp.setOrderPosition(positon);
                gotoChoose();
            } else {
                position_clicked = positon;
                RequestParams params = ParamsUtil.getOrderDetail(dataList.get(positon).getWorkorderNo());
                requestHttp(params, EOrderDetailResultModel.class, callback_get_detail);
            }
        }
    };

    RequestResultCallBack callback_get_detail = new RequestResultCallBack() {

        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                showDailog(((EOrderDetailResultModel) result).getWorkorderInfo(), position_clicked);
            } else {
                doToast(result.getMessage());
            }

        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            doToast(errorMsg);
        }
    };

    /**
     * The chosen installer is expected back through onActivityResult.
     */
    private void gotoChoose() {
        NavigatorUtil.INSTANCE.startDChooseErectorActivityForResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10001 with RESULT_OK and non-null data is handled. A missing installer
        // id extra becomes -1 and is still passed on.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && data != null) {
            //根据安装商id选择安装商处理
            showAssignDialog(data.getIntExtra(DealerConstants.EXTRA_KEY_INSTALLER_ID, -1));
        }
    }

    RequestResultCallBack callBack_assign_order = new RequestResultCallBack() {

        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                doToast(R.string.common_assign_success);
                // After a successful assignment the list is reloaded from page 1.
                onRefresh();
            } else {
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            doToast(errorMsg);
        }
    };

    public void showAssignDialog(int installerId) {
        activateTmp.setInstallerId(installerId);
        assignOrder();
    }

    private void assignOrder() {
        // orderPosition must be a valid index into the current dataList when this runs, because
        // the order number is looked up there at send time.
        RequestParams params = ParamsUtil.getAssignOrderParams(dataList.get(activateTmp.getOrderPosition()).getWorkorderNo(), activateTmp.getInstallerId());
        requestHttp(params, BaseEntity.class, callBack_assign_order);
    }

    /**
     * Both fields start at -1 until a position and an installer are chosen.
     */
    class ActivateTmp {
        private int orderPosition = -1;
        private int installerId = -1;

        public int getOrderPosition() {
            return orderPosition;
        }

        public void setOrderPosition(int orderPosition) {
            this.orderPosition = orderPosition;
        }

        public int getInstallerId() {
            return installerId;
        }

        public void setInstallerId(int installerId) {
            this.installerId = installerId;
        }
    }
}
