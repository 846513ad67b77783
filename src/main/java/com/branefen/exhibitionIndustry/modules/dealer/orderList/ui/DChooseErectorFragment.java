/*
 * Shows a paged, pull-to-refresh list of installers loaded from the server, and tapping one
 * returns its installer id to the calling activity as RESULT_OK and finishes that activity.
 * Pulling down calls getData with UP_REFRESH, which restarts at page 1, and reaching the footer
 * calls it with DOWN_REFRESH, which asks for the next page. Each request gets its own
 * RefreshListData callback that remembers which kind it was. That callback replaces or appends to
 * dataList and tells the list whether more pages can be loaded. currPage, dataList and
 * isRefreshing are shared by the listeners, getData and the callbacks.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.ui;

import android.app.Activity;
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
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.constants.DealerConstants;
import com.branefen.exhibitionIndustry.modules.dealer.orderList.adapter.DOrderListErectorChooseAdapter;
import com.branefen.exhibitionIndustry.modules.dealer.orderList.model.DOrderListErectorModel;
import com.branefen.exhibitionIndustry.modules.dealer.orderList.model.DOrderListErectorResultModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DChooseErectorFragment extends BaseFragment {
	
	private View mainView;
	
	private String TAG = getClass().getSimpleName();
	private DOrderListErectorChooseAdapter dealAdapter;

	private ArrayList<DOrderListErectorModel> dataList;
	
	/**
	 * Page number of the last request; it is set to 1 on refresh, raised before each load-more,
	 * and then overwritten by the page the server reports.
	 */
	private int currPage = -1;

	private ZrcListView listView;
	/**
	 * True from the start of a pull-down refresh until its response, failure or offline check ends
	 * it, so that overlapping pulls do not send duplicate requests.
	 */
	private boolean isRefreshing = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.e_orderlist_frag, container,
				false);
		return mainView;
	}
	
	@Override
	public void setUpViews() {
		initListView();
		dataList = new ArrayList<DOrderListErectorModel>();
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private void initListView(){
		listView = (ZrcListView) mainView.findViewById(R.id.list_view);

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        float density = getResources().getDisplayMetrics().density;
                // Multiplying by 0 makes the offset 0 px at any screen density.
                int viewHeight = (int) (0 * density);
        listView.setFirstTopOffset(viewHeight);
        dealAdapter = new DOrderListErectorChooseAdapter(getActivity(), dataList);
        listView.setAdapter(dealAdapter);
        
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xFF0066aa);
        header.setCircleColor(0xFF33bbee);
        listView.setHeadable(header);
        // 设置加载更多的样式（可选，但如果没有Footer则无法加载更多）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xFF33bbee);
        listView.setFootable(footer);
            
        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
            	synchronized (new Object()) {
            		// The flag is cleared in onLoad and in both branches of onSuccess for
            		// UP_REFRESH, so a new pull only works after the previous one has finished.
            		if (!isRefreshing) {
            			isRefreshing = true;
            			onRefresh();
            			// Stops any load-more in progress so that a refresh and a next-page
            			// request do not run together.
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
       
        // The first load starts by itself only when a network is available; offline, the list
        // stays empty until the user pulls.
        if (Tools.checkNetworkEnable(getActivity())) {
        	listView.refresh();
		}
    }
	
	private void onRefresh() {
		getData(UP_REFRESH);
	}
	
	private void onLoadMore() {
		// Fewer than 10 rows means the list is shorter than a full page, so there is no next page
		// to ask for.
		if (dataList.size() < 10) {
			listView.stopLoadMore();
		} else {
			Logger.d(TAG, "onLoadMore()");
			// A null last row is the placeholder doRefreshUp stores for an empty first page, so
			// loading more stops there.
			if (dataList.get(dataList.size() - 1) != null) {
				getData(DOWN_REFRESH);
			} else {
				listView.stopLoadMore();
			}
		}
	}
	
	/**
	 * The page is advanced before the request is sent; for example, after page 1 a load-more asks
	 * for page 2, and a non-zero result code moves currPage back to 1.
	 */
	private void getData(final int flag) {
		if (Tools.checkNetworkEnable(getActivity())) {
			if (flag == UP_REFRESH) {
				currPage = 1;
			} else {
				currPage++;
			}
			
			RequestParams params = ParamsUtil.getInstallersParams(currPage);

			requestHttp(params, DOrderListErectorResultModel.class, new RefreshListData(flag));
			
		} else {
			// When offline no request is sent; the refresh or load-more indicator is closed as a
			// failure.
			onLoad(flag);
		}
	}
	
	private void onLoad(int flag) {
		if (flag == UP_REFRESH) {
			// Clearing the flag here lets a later pull start a new refresh.
			isRefreshing = false;
			listView.setRefreshSuccess(getString(R.string.xlistview_load_failed));
		} else if (flag == DOWN_REFRESH) {
			listView.stopLoadMore();
		}
	}
	
	/**
	 * Handles one request's response, and mFlag decides whether the rows replace the list or are
	 * appended to it.
	 */
	class RefreshListData implements RequestResultCallBack {
		
		private int mFlag;
		
		public RefreshListData(int flag){
			mFlag = flag;
		}

		@Override
		public void onSuccess(BaseEntity result, String json) {
			// Code 0 is the only value treated as success; any other code shows the server's
			// message.
			if (result.getCode() == 0) {
				DOrderListErectorResultModel pageResult = (DOrderListErectorResultModel) result;
				currPage = pageResult.getPage().getCurPage();

				if (mFlag == UP_REFRESH) {
					isRefreshing = false;
					doRefreshUp(pageResult);
					// The string is read through the activity, which is only available while the
					// fragment is attached.
					if (isAdded()) {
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

		/**
		 * An empty or null result leaves one null row in dataList, which onLoadMore uses to tell
		 * that there is nothing to page through.
		 */
		private void doRefreshUp(DOrderListErectorResultModel pageResult) {
			List<DOrderListErectorModel> resultList = pageResult.getInstallers();
			dataList.clear();
			if (resultList != null && resultList.size() > 0) {
				dataList.addAll(resultList);
			} else {
				dataList.add(null);
			}
			updateList();
		}
		
		/**
		 * Ten rows is the limit: below it load-more is stopped, otherwise the footer is marked
		 * done so the next page can be requested.
		 */
		private void updateList() {
			dealAdapter.updateList(dataList);
			if (dataList.size() < 10) {
				listView.stopLoadMore();
			} else {
				listView.setLoadMoreSuccess();
			}
		}
		
		private void doRefreshDown(DOrderListErectorResultModel pageResult) {
			List<DOrderListErectorModel> resultList = pageResult.getInstallers();
			if (resultList != null && resultList.size() > 0) {
				if (resultList.size() > 0) {
					dataList.addAll(resultList);
					updateList();
				}
			} else {
				// The "no more" toast shows only when more than 10 rows are already listed; for
				// example, with 20 rows an empty page shows it, but with exactly 10 rows it stays
				// silent.
				if ( dataList.size() > 10) {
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
			// position is used directly as an index into dataList.
			intent.putExtra(DealerConstants.EXTRA_KEY_INSTALLER_ID, dataList.get(position).getInstallerId());
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	};
}
