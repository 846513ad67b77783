/*
 * Shows one installer's work orders as a paged list that supports pull-to-refresh and load-more,
 * and opens an order's detail when a row is tapped. The type, installer id and installer name
 * travel in the fragment arguments, and onCreateView reads them back. setUpViews builds the list
 * and starts a first refresh when the network is up. Both refresh and load-more go through
 * getData, which sets currPage and sends a page request. Its RefreshListData callback remembers
 * which flag started the request, then replaces or extends dataList, rewrites the summary line and
 * ends the header or footer animation.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.ui;

import android.os.Bundle;
import android.text.Html;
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
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.component.OrderDialog.OrderDialog;
import com.branefen.exhibitionIndustry.component.OrderDialog.OrderDialogActivation;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.adapter.DManagerOrderListFragAdapter;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.model.DManagerOrderListResultModel;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailModel;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailResultModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 
 * 经销商-代理商管理-安装师傅工单管理:列表
 */
public class DManagerOrderListFragment extends BaseFragment {

	private String TAG = getClass().getSimpleName();
	private View mainView;
	/** 任务统计 */
	@ViewInject(id = R.id.d_erector_orderlist_tv_record)
	private TextView d_erector_orderlist_tv_record;
	/** 列表 */
	private ZrcListView listView;
	/** 当前页 */
	private int currPage = -1;
	/** 数据源 */
	private ArrayList<EOrderDetailModel> dataList;
	/** 适配器 */
	private DManagerOrderListFragAdapter dealAdapter;
	/** 是否刷新或者是下刷新 */
	private boolean isRefreshing = false;

	/**
	 * type changes several things: 1 gives the received/overdue summary and any other value the
	 * finished summary, 2 picks the activation dialog, and the value is also sent with every page
	 * request and handed to the adapter.
	 */
	private int type;
	/**
	 * installId is sent as the installer filter in every page request; installerName is used only
	 * in the summary text.
	 */
	private int installId;
	private String installerName;

	/**
	 * Holds the most recent OrderDialog, opened for any type other than 2; the activation dialog
	 * lives only in a local.
	 */
	OrderDialog dialog;

	/**
	 * 系统重建页面时使用，参数从arguments中读出
	 */
	public DManagerOrderListFragment() {
	}

	/**
	 * The values go into arguments rather than fields so onCreateView can read them back after the
	 * system re-creates the fragment through the empty constructor; the keys must match the ones
	 * read there.
	 */
	public DManagerOrderListFragment(int type, int installId, String installerName) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("installerId", installId);
		args.putString("installername", installerName);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		type = getArguments().getInt("type");
		installId = getArguments().getInt("installerId");
		installerName = getArguments().getString("installername");
		mainView = inflater.inflate(R.layout.d_manager_orderlist_frag, container, false);
		return mainView;
	}

	@Override
	public void setUpViews() {
		initListView();
		dataList = new ArrayList<EOrderDetailModel>();
		// Tapping a row loads that order's detail through callback_get_detail.
		listView.setOnItemClickListener(itemClickListener);
		d_erector_orderlist_tv_record = (TextView) mainView.findViewById(R.id.d_erector_orderlist_tv_record);
	}

	/**
	 * 列表项点击监听
	 */
	ZrcListView.OnItemClickListener itemClickListener = new ZrcListView.OnItemClickListener() {

		@Override
		public void onItemClick(ZrcListView parent, View view, int position, long id) {
			// position indexes dataList directly, and that row's work order number builds the
			// detail request.
			RequestParams params = ParamsUtil.getOrderDetail(dataList.get(position).getWorkorderNo());
			requestHttp(params, EOrderDetailResultModel.class, callback_get_detail);
		}
	};

	/**
	 * 工单详情业务回调
	 */
	RequestResultCallBack callback_get_detail = new RequestResultCallBack() {

		@Override
		public void onSuccess(BaseEntity result, String json) {
			// Code 0 means success; any other code is shown to the user as the server message in a
			// toast.
			if (result.getCode() == 0) {
				showDailog(((EOrderDetailResultModel) result).getWorkorderInfo());
			} else {
				doToast(result.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			doToast(errorMsg);
		}
	};

	private void showDailog(EOrderDetailModel dataModle) {
		// Type 2 opens the activation dialog; every other type opens OrderDialog with the fixed
		// arguments 2, 11002 and -1.
		if(type==2){
			OrderDialogActivation adialog = new OrderDialogActivation(getActivity(), dataModle);
			adialog.mdialog.show();
		}else{
			 dialog = new OrderDialog(getActivity(), dataModle, 2, 11002, -1);
			 dialog.mdialog.show();
		}
	}

	/**
	 * 初始化列表控件
	 */
	private void initListView() {
		listView = (ZrcListView) mainView.findViewById(R.id.d_erector_orderlist_listview);
		// 设置第一行与顶部的距离
		float density = getResources().getDisplayMetrics().density;
		// The offset is 0 dp, so the first row sits flush with the top.
		listView.setFirstTopOffset((int) (0 * density));
		// 设置数据适配器
		dealAdapter = new DManagerOrderListFragAdapter(getActivity(), dataList, type);
		listView.setAdapter(dealAdapter);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		// Without a header the list cannot be pulled to refresh.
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
					// isRefreshing lets only one refresh run at a time; it is cleared in onLoad
					// and in both UP_REFRESH branches of the result. Starting a refresh stops any
					// running load-more.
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
		// The first refresh starts only when the network is up; otherwise the list stays empty
		// until the user pulls down.
		if (Tools.checkNetworkEnable(getActivity())) {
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

		// A page is taken to hold 10 rows, so a list shorter than 10 means no further page; a null
		// last row also stops loading.
		if (dataList.size() >= 10) {
			Logger.d(TAG, "onLoadMore()");
			if (null != dataList.get(dataList.size() - 1)) {
				getData(DOWN_REFRESH);
			} else {
				listView.stopLoadMore();
			}
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * 获取数据
	 * 
	 */
	private void getData(int flag) {
		if (Tools.checkNetworkEnable(getActivity())) {
			// A refresh always restarts at page 1, while load-more moves to the next page before
			// sending, for example from 2 to 3.
			if (flag == UP_REFRESH) {
				currPage = 1;
			} else {
				currPage++;
			}
			RequestParams params = ParamsUtil.getInstallWorkOrder(currPage, installId, type);
			requestHttp(params, DManagerOrderListResultModel.class, new RefreshListData(flag));
		} else {
			// Without network no request is sent and onLoad ends the running animation.
			onLoad(flag);
		}
	}

	/**
	 * 加载失败时结束刷新或加载更多
	 * 
	 * @param flag
	 */
	private void onLoad(int flag) {
		// Clearing isRefreshing lets the next pull start a refresh, and the header shows the
		// load-failed text.
		if (flag == UP_REFRESH) {
			isRefreshing = false;
			listView.setRefreshSuccess(getString(R.string.xlistview_load_failed));
		} else if (flag == DOWN_REFRESH) {
			listView.stopLoadMore();
		}

	}

	/**
	 * 
	 * 刷新列表数据
	 */
	class RefreshListData implements RequestResultCallBack {

		/** 上拉（更新）还是下拉（加载更多） */
		private int mFlag;

		/**
		 * mFlag ties each response to the kind of request that sent it, because each request gets
		 * its own callback.
		 */
		public RefreshListData(int flag) {
			mFlag = flag;
		}

		@Override
		public void onSuccess(BaseEntity result, String json) {
			if (result.getCode() == 0) {
				DManagerOrderListResultModel pageResult = (DManagerOrderListResultModel) result;
				String textStr = "";
				// The summary is HTML with colored counts, rendered by Html.fromHtml below.
				if(type==1){
					textStr = "安装师：" + installerName + ",已接收任务<font color=\"#26C782\">" + pageResult.getReceivedCount() + "</font>个，逾期<font color=\"#e75353\">"
							+ pageResult.getOverdueCount() + "</font>个任务";

				}else{
					textStr = "安装师：" + installerName + ",已完成任务<font color=\"#26C782\">" + pageResult.getFinishedCount() + "</font>个";
				}
				d_erector_orderlist_tv_record.setText(Html.fromHtml(textStr));
				// currPage takes the page number the server reports, so the local counter follows
				// the server.
				currPage = pageResult.getPage().getCurPage();
				if (mFlag == UP_REFRESH) {
					isRefreshing = false;
					doRefreshUp(pageResult);

					// The header text is set only while the fragment is attached, since
					// getActivity() is needed to read the string.
					if(isAdded()){
						listView.setRefreshSuccess(getActivity().getResources().getString(R.string.xlistview_load_sucess));
					}
					listView.startLoadMore();

				} else if (mFlag == DOWN_REFRESH) {
					doRefreshDown(pageResult);
				}
			} else {
				doToast(result.getMessage());
				if (mFlag == UP_REFRESH) {
					isRefreshing = false;
					if(isAdded()){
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
			// On a transport failure the animation is ended for this flag and the error message is
			// shown.
			onLoad(mFlag);
			doToast(errorMsg);
		}

		/**
		 * 刷新回调函数
		 * 
		 * @param pageResult
		 */
		private void doRefreshUp(DManagerOrderListResultModel pageResult) {
			List<EOrderDetailModel> resultList = pageResult.getList();
			// A refresh replaces the whole list, and a null or empty page leaves it empty.
			dataList.clear();
			if (null != resultList && resultList.size() > 0) {
				dataList.addAll(resultList);
			}
			updateList();
		}

		private void updateList() {

			dealAdapter.updateList(dataList);

			// Fewer than 10 rows stops load-more; otherwise the footer reports success so another
			// page can be requested. For example, 7 rows stop it and 10 rows allow it.
			if (dataList.size() < 10) {
				listView.stopLoadMore();
			} else {
				listView.setLoadMoreSuccess();
			}

		}

		/**
		 * 加载更多回调函数
		 * 
		 * @param pageResult
		 */
		private void doRefreshDown(DManagerOrderListResultModel pageResult) {
			List<EOrderDetailModel> resultList = pageResult.getList();
			if (null != resultList && resultList.size() > 0) {
				if (resultList.size() > 0) {
					dataList.addAll(resultList);
					updateList();
				}
			} else {

				// When load-more returns an empty page, the no-more toast appears only if more
				// than 10 rows are already listed: 20 rows shows it, exactly 10 does not. The
				// footer stops either way.
				if (dataList.size() > 10) {
					doToast(R.string.xlistview_footer_no_more);
				}
				listView.stopLoadMore();
			}

		}

	}

}
