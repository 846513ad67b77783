/*
 * Shows a paged, pull-to-refresh list of a dealer shop's installers, where tapping a row picks an
 * installer and the row's buttons open that installer's tasks. A pull, or the automatic first
 * refresh, requests page 1 and replaces the list, while a load-more asks for the next page and
 * appends it. Each request hands its flag to a RefreshListData callback, which fills the shop and
 * count headers, updates currPage and settles the list widget's refresh or load-more state.
 * currPage, isRefreshing and dataList are shared between the list listeners and these callbacks.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseFragment;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.constants.DealerConstants;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.adapter.DErectorAdapter;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.model.DErectorModel;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.model.DErectorResultModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 安装师列表
 */
public class DErectorFragment extends BaseFragment {

    private String TAG = getClass().getSimpleName();

    @ViewInject(id = R.id.d_erector_tv_count)
    private TextView d_erector_tv_count;
    @ViewInject(id = R.id.d_erector_tv_shop)
    private TextView d_erector_tv_shop;

    private DErectorAdapter dealAdapter;
    private ArrayList<DErectorModel> dataList;
    private ZrcListView listView;
    private View mainView;

    /**
     * Holds the page last requested or confirmed by the server: -1 until the first refresh, reset
     * to 1 by each pull-to-refresh and raised by one for each load-more.
     */
    private int currPage = -1;

    /**
     * True while a page-1 request is in flight, so repeated pull events don't start another; it is
     * cleared in onLoad and in both response branches for UP_REFRESH.
     */
    private boolean isRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.d_erector_frag, container, false);
        return mainView;
    }

    @Override
    public void setUpViews() {
        initListView();
        dataList = new ArrayList<DErectorModel>();
        listView.setOnItemClickListener(itemClickListener);
        d_erector_tv_shop = (TextView) mainView.findViewById(R.id.d_erector_tv_shop);
        d_erector_tv_count = (TextView) mainView.findViewById(R.id.d_erector_tv_count);
    }

    private void initListView() {
        listView = (ZrcListView) mainView.findViewById(R.id.list_view);
        float density = getResources().getDisplayMetrics().density;
        float header_w = 0f;
        // header_w is 0, so the list starts with no top offset whatever the screen density.
        listView.setFirstTopOffset((int) (header_w * density));

        dealAdapter = new DErectorAdapter(getActivity(), dataList);
        dealAdapter.setOnButtonClickListener(onButtonListener);
        listView.setAdapter(dealAdapter);

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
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
                    if (!isRefreshing) {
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
        if (Tools.checkNetworkEnable(getActivity())) {
            // 自动刷新
            listView.refresh();
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        getData(UP_REFRESH);
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // Load-more needs a full first page, so with fewer than 10 rows there is nothing more to
        // fetch; for example, 7 rows stop the footer at once.
        if (dataList.size() >= 10) {
            Logger.d(TAG, "onLoadMore()");
            // A null last row is the placeholder doRefreshUp inserts for an empty result, so no
            // further page is requested after it.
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
     * UP_REFRESH restarts at page 1 and any other flag asks for currPage + 1, for example page 2
     * after the first page. Without a network no request is sent, and onLoad resets the widget
     * state for this flag.
     */
    private void getData(final int flag) {
        if (Tools.checkNetworkEnable(getActivity())) {
            if (flag == UP_REFRESH) {
                currPage = 1;
            } else {
                currPage++;
            }
            RequestParams mParams = ParamsUtil.getInstallersParams(currPage);

            requestHttp(mParams, DErectorResultModel.class, new RefreshListData(flag));
        } else {
            onLoad(flag);
        }
    }

    /**
     * Settles the widget for a request that produced no data: a refresh closes with the
     * load-failed text and allows new pulls, and a load-more just stops its footer.
     */
    private void onLoad(int flag) {
        if (flag == UP_REFRESH) {
            isRefreshing = false;
            listView.setRefreshSuccess(getString(R.string.xlistview_load_failed));
        } else if (flag == DOWN_REFRESH) {
            listView.stopLoadMore();
        }
    }

    /**
     * Handles one page response, where mFlag tells whether the shared list is replaced (page-1
     * refresh) or appended (load-more).
     */
    class RefreshListData implements RequestResultCallBack {
        private int mFlag;

        public RefreshListData(int flag) {
            this.mFlag = flag;
        }

        @Override
        public void onSuccess(BaseEntity result, String json) {
            // A code of 0 marks success; any other code has its message shown as a toast.
            if(result.getCode()==0){
                DErectorResultModel pageResult = (DErectorResultModel)result;
                d_erector_tv_shop.setText(pageResult.getMerchantName());
                d_erector_tv_count.setText("共"+pageResult.getInstallersCount()+"位技术安装师");
                // The page number the server reports overrides the locally computed one, so the
                // next load-more asks for the page after it.
                currPage = pageResult.getPage().getCurPage();
                if (mFlag == UP_REFRESH) {
                    isRefreshing = false;
                    doRefreshUp(pageResult);
                    // The string lookup needs a host activity, so it is skipped once the fragment
                    // is detached.
                    if (isAdded()) {
                        listView.setRefreshSuccess(getActivity().getResources().getString(R.string.xlistview_load_sucess));
                    }
                    listView.startLoadMore();
                } else if (mFlag == DOWN_REFRESH) {
                    doRefreshDown(pageResult);
                }

            }else{
                doToast(result.getMessage());
                if (mFlag == UP_REFRESH) {
                    isRefreshing = false;
                    if (isAdded()) {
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
            onLoad(mFlag);
            doToast(errorMsg);
        }

        private void doRefreshUp(DErectorResultModel pageResult) {
            List<DErectorModel> resultList = pageResult.getInstallers();
            // The list is replaced, not appended. An empty or missing page leaves a single null
            // row, so updateList sees size 1 and stops load-more, and onLoadMore refuses to
            // continue.
            dataList.clear();
            if (resultList != null && resultList.size() > 0) {
                dataList.addAll(resultList);
            } else {
                dataList.add(null);
            }
            updateList();
        }

        private void updateList() {
            dealAdapter.updateList(dataList);
            // Fewer than 10 rows in total turns load-more off, otherwise the footer is readied for
            // the next page; a first page of 6 rows stops it, while 20 rows keep it.
            if (dataList.size() < 10) {
                listView.stopLoadMore();
            } else {
                listView.setLoadMoreSuccess();
            }
        }

        private void doRefreshDown(DErectorResultModel pageResult) {
            List<DErectorModel> resultList = pageResult.getInstallers();
            if (resultList != null && resultList.size() > 0) {
                if (resultList.size() > 0) {
                    dataList.addAll(resultList);
                    updateList();
                }
            } else {
                // An empty later page ends loading. The no-more toast appears only when more than
                // 10 rows are shown, so a list of exactly 10 stops silently.
                if (dataList.size() > 10) {
                    doToast(R.string.xlistview_footer_no_more);
                }
                listView.stopLoadMore();
            }
        }
    }

    ZrcListView.OnItemClickListener itemClickListener = new ZrcListView.OnItemClickListener() {
        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Sends the tapped installer's id back to the activity that started this screen and
            // closes it, so the list works as a picker.
            intent.putExtra(DealerConstants.EXTRA_KEY_INSTALLER_ID, dataList.get(position).getInstallerId());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        }
    };


    DErectorAdapter.OnButtonClickListener onButtonListener = new DErectorAdapter.OnButtonClickListener() {

        @Override
        public void onClick(int position, int type) {
            if (dataList == null || position >= dataList.size()) {
                return;
            }
            // The finish button opens the task list with type 2 and any other button uses type 1.
            // The keys installerId, installername and type match what DManagerOrderListActivity
            // reads, where type 2 selects the completed-tasks title.
            if (type == DErectorAdapter.OnButtonClickListener.TYPE_FINISH) {
                Bundle bundle = new Bundle();
                bundle.putInt("installerId",dataList.get(position).getInstallerId());
                bundle.putString("installername",dataList.get(position).getInstallerName());
                bundle.putInt("type",2);
                NavigatorUtil.INSTANCE.startDManagerOrderListActivity(getActivity(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("installerId",dataList.get(position).getInstallerId());
                bundle.putString("installername",dataList.get(position).getInstallerName());
                bundle.putInt("type",1);
                NavigatorUtil.INSTANCE.startDManagerOrderListActivity(getActivity(), bundle);
            }
        }
    };
}
