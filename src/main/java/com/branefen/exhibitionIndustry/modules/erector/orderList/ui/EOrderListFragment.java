/*
 * Shows a paginated list of work orders for one state, with pull-to-refresh and load-more on a
 * ZrcListView. Each HTTP request goes through requestHttp, and its callback updates dataList and
 * then pushes it to the adapter. Clicking a row, or an adapter button, fetches an order's detail
 * by its workorder number. The detail is either shown in a dialog or stored on the application
 * object before starting an activation activity. The callbacks and handlers share currPage,
 * isRefreshing, position_clicked and activateTmp, so each request's callback reads the state its
 * caller set just before the request.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseFragment;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.MyApplication;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.component.OrderDialog.OrderDialog;
import com.branefen.exhibitionIndustry.component.OrderDialog.OrderDialogActivation;
import com.branefen.exhibitionIndustry.modules.erector.orderList.adapter.EOrderListAdapter;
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

/**
 * 工单列表
 */
public class EOrderListFragment extends BaseFragment {

    private static final String TAG = null;

    /**
     * Starts at -1. A pull refresh sets it to 1 and load-more increments it. A successful response
     * then overwrites it with the server's current page, and a load-more response with a nonzero
     * code steps it back by one.
     */
    private int currPage = -1;
    private ZrcListView listView;
    private EOrderListAdapter dealAdapter;                  //工单列表适配器
    private ArrayList<EOrderListModel> dataList;            //工单列表数据源
    /**
     * Read from the arguments in onCreateView. It is passed to the adapter and the list request,
     * and it selects the dialog kind (6) and the activation target (7).
     */
    private int state;
    private View mainView;
    private View dialogView;
    /**
     * Set when a pull refresh starts and cleared on every refresh outcome (success, error code,
     * failure, or no network via onLoad), so a new pull can start only after the previous one
     * ends.
     */
    private boolean isRefreshing = false;
    /**
     * Holds the row position of the order being received, so callBack_receive_order removes the
     * same row the request was made for.
     */
    private ActivateTmp activateTmp;

    Dialog dialog;

    /**
     * 系统重建页面时使用，state从arguments中读出
     */
    public EOrderListFragment() {
    }

    /**
     * Keeping state in the arguments lets a fragment rebuilt through the no-argument constructor
     * read it back in onCreateView.
     */
    public EOrderListFragment(int state) {
        Bundle args = new Bundle();
        args.putInt("state", state);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments to have been set; otherwise getArguments returns null here.
        state = getArguments().getInt("state");
        mainView = inflater.inflate(R.layout.e_orderlist_frag, container, false);
        return mainView;
    }

    @Override
    public void setUpViews() {
        initListView();

        activateTmp = new ActivateTmp();

        dataList = new ArrayList<>();

        listView.setOnItemClickListener(itemClickListener);
    }

    private void initListView() {
        listView = (ZrcListView) mainView.findViewById(R.id.list_view);

        // set style
        final float scale = getResources().getDisplayMetrics().density;
        listView.setFirstTopOffset((int) (0 * scale));

        // set header
        dealAdapter = new EOrderListAdapter(getActivity(), state, dataList, onButtoClickListener, 11001);
        listView.setAdapter(dealAdapter);

        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        // set footer
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);

        // set listener
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                Object lock = new Object();
                synchronized (lock) {
                    // Starts a refresh only when none is in flight, and stops any running footer
                    // load while the list is reloaded from page 1.
                    if (!isRefreshing) {
                        isRefreshing = true;
                        onRefresh();
                        listView.stopLoadMore();
                    }
                }
            }
        });

        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                onLoadMore();
            }
        });

        // Loads automatically on creation only when the network is available; otherwise the list
        // stays empty until the user pulls.
        if (Tools.checkNetworkEnable(getActivity())) {
            listView.refresh();
        }
    }

    ZrcListView.OnItemClickListener itemClickListener = new ZrcListView.OnItemClickListener() {
        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            // callback_get_detail receives no position, so the clicked position is stored here and
            // read when the response arrives.
            position_clicked = position;

            RequestParams params = ParamsUtil.getOrderDetail(dataList.get(position).getWorkorderNo());
            requestHttp(params, EOrderDetailResultModel.class, callback_get_detail);
        }
    };

    private int position_clicked;
    RequestResultCallBack callback_get_detail = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            // Code 0 means success. If the entity is not an EOrderDetailResultModel, the cast
            // fails and the user is asked to retry.
            if (result.getCode() == 0) {
                try {
                    showDetail(((EOrderDetailResultModel) result).getWorkorderInfo(), position_clicked);
                } catch (ClassCastException e) {
                    doToast("请重试！");
                }
            } else {
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            doToast(errorMsg);
        }
    };

    RequestResultCallBack callback_get_detail_for_activate = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                // The detail is stored on the application object before navigating, so it is
                // reachable once this fragment's callback has returned.
                MyApplication.getApplication().seteOrderDetailModel((EOrderDetailResultModel) result);
                // Orders in state 7 go to the check-install step; all other states go to the
                // scan-order step.
                if (state == 7) {
                    NavigatorUtil.INSTANCE.startActivation_3_check_install_activity(getActivity());
                } else {
                    NavigatorUtil.INSTANCE.startActivation_1_scan_order_activity(getActivity());
                }
            } else {
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            doToast(errorMsg);
        }
    };


    private EOrderListAdapter.OnButtonListener onButtoClickListener = new EOrderListAdapter.OnButtonListener() {
        @Override
        public void onBttuonClick(int state, int positon, int type) {
            if (dataList == null) return;
            if (positon < dataList.size()) {
                if (type == 1) {
                    if (state == 1) {
                        activateTmp.setOrderPosition(positon);
                        receiveOrder();
                    } else {
                        getDetail(dataList.get(positon).getWorkorderNo());
                    }
                } else {
                    position_clicked = positon;

                    RequestParams params = ParamsUtil.getOrderDetail(dataList.get(positon).getWorkorderNo());
                    requestHttp(params, EOrderDetailResultModel.class, callback_get_detail);
                }
            }
        }
    };

    private void showDetail(EOrderDetailModel detailModel, int position) {
        // State 6 shows an activation dialog held only locally. Other states keep their dialog in
        // the dialog field.
        if (state == 6) {
            OrderDialogActivation dialog = new OrderDialogActivation(getActivity(), detailModel);
            dialog.mdialog.show();
        } else {
            dialog = new OrderDialog(getActivity(), detailModel, state, 11001, position).mdialog;
            dialog.show();
        }
    }

    /**
     * Builds a two-button dialog from the common layout with logout title and message texts; both
     * buttons only dismiss it.
     */
    @SuppressLint("InflateParams")
    private void showDetailDialog() {
        dialog = new Dialog(getActivity(), R.style.Dialog_Style);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.common_dialog_layout, null);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        ((TextView) dialogView.findViewById(R.id.dialog_msg)).setText(R.string.mine_login_out_msg);
        ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.mine_login_out);

        dialog.show();
    }

    private void onRefresh() {
        getData(UP_REFRESH);
    }

    private void onLoadMore() {
        // Load-more runs only once at least a full page of 10 rows is shown and the last row is
        // non-null; otherwise the footer is stopped immediately.
        if (dataList.size() >= 10) {
            Logger.d(TAG, "onLoadMore()");
            // load more
            // if has no more data, then stop loading
            if (dataList.get(dataList.size() - 1) != null) {
                getData(DOWN_REFRESH);
            } else {
                listView.stopLoadMore();
            }

        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * UP_REFRESH restarts at page 1, and any other flag asks for the next page. For example, after
     * page 1 is shown, load-more requests page 2. Without network no request is sent, and onLoad
     * ends the spinner.
     */
    private void getData(int flag) {
        if (Tools.checkNetworkEnable(getActivity())) {
            if (flag == UP_REFRESH) {
                currPage = 1;
            } else {
                currPage++;
            }

            RequestParams params = ParamsUtil.getOrderListParams(currPage, state);
            requestHttp(params, EOrderListResultModel.class, new RefreshListData(flag));
        } else {
            onLoad(flag);
        }
    }

    /**
     * Ends the indicator that matches the flag. A pull refresh also clears isRefreshing and shows
     * the failed text.
     */
    private void onLoad(int flag) {
        if (flag == UP_REFRESH) {
            isRefreshing = false;
            listView.setRefreshSuccess(getString(R.string.xlistview_load_failed));
        } else if (flag == DOWN_REFRESH) {
            listView.stopLoadMore();
        }
    }

    private void getDetail(String workorderNo) {
        RequestParams params = ParamsUtil.getOrderDetail(workorderNo);
        requestHttp(params, EOrderDetailResultModel.class, callback_get_detail_for_activate);
    }

    /**
     * Both fields hold -1 until set.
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


    /**
     * 刷新 类
     */
    class RefreshListData implements RequestResultCallBack {
        /**
         * Lets one callback class serve both directions: UP_REFRESH replaces the list and
         * DOWN_REFRESH appends to it.
         */
        private int mFlag;

        public RefreshListData(int flag) {
            mFlag = flag;
        }

        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                EOrderListResultModel pageResult = (EOrderListResultModel) result;
                if (pageResult != null && pageResult.getPage() != null) {
                    // The server's page number replaces the local counter, so the next load-more
                    // continues from the page the server reports.
                    currPage = pageResult.getPage().getCurPage();
                    if (mFlag == UP_REFRESH) {
                        isRefreshing = false;
                        doRefreshUp(pageResult);
                        if (isAdded()) {
                            listView.setRefreshSuccess(getActivity().getResources().getString(R.string.xlistview_load_sucess));
                        }
                        // Re-enables the footer after a refresh; updateList may already have
                        // stopped it when fewer than 10 rows came back.
                        listView.startLoadMore();
                    } else if (mFlag == DOWN_REFRESH) {
                        doRefreshDown(pageResult);
                    }
                }
            } else {
                doToast(result.getMessage());
                if (mFlag == UP_REFRESH) {
                    isRefreshing = false;
                    if (isAdded()) {
                        listView.setRefreshSuccess(getActivity().getResources().getString(R.string.xlistview_load_failed));
                    }
                    listView.startLoadMore();
                } else if (mFlag == DOWN_REFRESH) {
                    // For example, currPage went from 2 to 3 for the request, this resets it to 2,
                    // and the next load-more asks for 3 again.
                    currPage--; // 这一页没有加载到，下次加载更多再请求它
                    listView.setLoadMoreSuccess();
                }
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // Covers transport failures. onLoad ends the indicator, and for a load-more currPage
            // is left at the incremented value.
            onLoad(mFlag);
            doToast(errorMsg);
        }

        private void doRefreshUp(EOrderListResultModel pageResult) {
            List<EOrderListModel> resultList = pageResult.getWorkorderList();
            // Replaces the whole list, so an empty or null result leaves the list empty.
            dataList.clear();
            if (resultList != null && resultList.size() > 0) {
                dataList.addAll(resultList);
            }
            updateList();
        }

        private void updateList() {
            dealAdapter.updateList(dataList);
            // Fewer than 10 rows means no further page is expected. For example, a first page of 7
            // rows stops the footer.
            if (dataList.size() < 10) {
                listView.stopLoadMore();
            } else {
                listView.setLoadMoreSuccess();
            }
        }

        private void doRefreshDown(EOrderListResultModel pageResult) {
            List<EOrderListModel> resultList = pageResult.getWorkorderList();
            if (resultList != null && resultList.size() > 0) {
                int listsize = resultList.size();
                if (listsize > 0) {
                    dataList.addAll(resultList);
                    updateList();
                }
            } else {
                // On an empty page the "no more" toast appears only when more than 10 rows are
                // already shown, so exactly 10 rows stop silently.
                if (dataList.size() > 10) {
                    doToast(R.string.xlistview_footer_no_more);
                }
                listView.stopLoadMore();
            }
        }
    }

    RequestResultCallBack callBack_receive_order = new RequestResultCallBack() {

        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                doToast(R.string.common_arrive_success);
                // A received order leaves this state's list, so its row is removed at the position
                // stored before the request.
                dataList.remove(activateTmp.getOrderPosition());
                dealAdapter.updateList(dataList);
            } else {
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            doToast(errorMsg);
        }
    };

    private void receiveOrder() {
        // Reads the position that the button handler stored in activateTmp just before this call.
        RequestParams params = ParamsUtil.getReceiveOrder(dataList.get(activateTmp.getOrderPosition()).getWorkorderNo());
        requestHttp(params, BaseEntity.class, callBack_receive_order);
    }
}
