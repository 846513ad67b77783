/*
 * Connects a pull-to-refresh ZrcListView to an adapter and a shared item list, and leaves the
 * actual requests to a ListViewConfigure. A pull-down refresh and a load-more both go through
 * getData with a flag. With network, getData passes requestHttp a RefreshListData callback that
 * carries this flag; without network, onLoad ends the pending gesture at once. A successful
 * callback either replaces or extends the list through the configure's getDataList, then updates
 * the adapter and uses a ten-item threshold to decide whether load-more stays active. Error
 * messages appear as toasts through the host activity.
 */
package com.branefen.core_architecture.component.listview;

import android.content.Context;
import android.view.View;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.intf.BaseAdapterIntf;
import com.branefen.core_architecture.intf.BaseFragmentActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.Tools;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * @desc 根据相关参数创建显示数据项的ListView
 */
public class CommonListViewBuilder<T> {
	private static final String TAG = null;

	/**
	 * Flag for a pull-down refresh that replaces the list; DOWN_REFRESH marks a load-more that
	 * appends to it.
	 */
	public static int UP_REFRESH = 0x00010001;
	public static int DOWN_REFRESH = 0x00010002;
	
	// 数据项的适配对象
	private BaseAdapterIntf<T> dealAdapter;
	
	// 数据项集合
	private ArrayList<T> dataList;
	
	private Context mContext;
	
	private ZrcListView listView;
	
	/**
	 * Set when a refresh starts and cleared only by onLoad or the callback; while it is true,
	 * further refresh-start events are ignored.
	 */
	private boolean isRefreshing = false;
	
	private ListViewConfigure<T> mConfigure;

	/**
	 * The constructor sets up the list at once and may start a refresh, so configure should
	 * already be usable when it is passed in.
	 */
	public CommonListViewBuilder(Context context, BaseAdapterIntf<T> adapter, ArrayList<T> dataList,
			ZrcListView listView, ListViewConfigure<T> configure) {

		this.dealAdapter = adapter;
		this.dataList = dataList;
		this.listView = listView;
		this.mContext = context;
		this.mConfigure = configure;
		setUpViews();
	}
	
	/**
	 * Later requests, and the parsing of results that arrive after this call, use the new
	 * configure.
	 */
	public void setConfigure(ListViewConfigure<T> configure) {
		this.mConfigure = configure;
	}

	private void setUpViews() {
		initListView();
	}

	private void initListView() {
		float density = mContext.getResources().getDisplayMetrics().density;
		listView.setFirstTopOffset((int) (0f * density));
		listView.setAdapter(dealAdapter);
		SimpleHeader header = new SimpleHeader(mContext);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(mContext);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
             public void onStart() {
            	synchronized(new Object()) {
            		// Only the first start event while no refresh is pending sends a request;
            		// load-more is stopped so the two don't run together.
            		if(!isRefreshing) {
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
        // The list refreshes on its own only when the network is reachable; otherwise it stays
        // empty until the user pulls.
        if(Tools.checkNetworkEnable(mContext))
        	listView.refresh(); // 主动下拉刷新
	}

	private void onRefresh() {
		getData(UP_REFRESH);
	}

	private void onLoadMore() {
		// Load-more needs at least ten shown items and a non-null last item; with 7 items, for
		// example, the footer just stops.
		if (dataList.size() >= 10) {
			Logger.d(TAG, "onLoadMore()");
			if (dataList.get(dataList.size()-1) != null) {
				getData(DOWN_REFRESH);
				// The footer stops right after the request is sent; updateList in the callback
				// later sets it up again.
				listView.stopLoadMore();
			} else {
				listView.stopLoadMore();
			}
		} else {
			listView.stopLoadMore();
		}

	}
	
	private void getData(int flag) {
		if (Tools.checkNetworkEnable(mContext)) {
			mConfigure.requestHttp(new RefreshListData(flag), dataList, flag);
		} else {
			onLoad(flag);
		}
	}

	/**
	 * Ends a gesture that brought no data: a refresh clears isRefreshing and shows the failed
	 * text, and a load-more only stops the footer.
	 */
	private void onLoad(int flag) {
		if (flag == UP_REFRESH) {
			isRefreshing = false;
			listView.setRefreshSuccess(mContext
					.getString(R.string.xlistview_load_failed));
			
		} else if (flag == DOWN_REFRESH) {
			listView.stopLoadMore();
		}

	}
	
	/**
	 * If the context is a BaseFragmentActivity, its doToast is used; any other context is cast to
	 * BaseActivity, so it must be one of these two.
	 */
	private void doToast(String errorMsg) {
		Class<?> clazzB = mContext.getClass();
		Class<BaseFragmentActivity> clazzD = BaseFragmentActivity.class;
		boolean isFather = clazzD.isAssignableFrom(clazzB);
		if (isFather)
			((BaseFragmentActivity) mContext).doToast(errorMsg);
		else
			((BaseActivity) mContext).doToast(errorMsg);
	}
	
	private void doToast(int resId) {
		Class<?> clazzB = mContext.getClass();
		Class<BaseFragmentActivity> clazzD = BaseFragmentActivity.class;
		boolean isFather = clazzD.isAssignableFrom(clazzB);
		if (isFather)
			((BaseFragmentActivity) mContext).doToast(resId);
		else
			((BaseActivity) mContext).doToast(resId);
	}

	/**
	 * Holds the flag of the request it answers, so one class handles both refresh and load-more
	 * results.
	 */
	class RefreshListData implements RequestResultCallBack {
		/* UP_REFRESH = refresh, DOWN_REFRESH = loadMore */
		private int mFlag;
		
		public RefreshListData(int flag){
			mFlag = flag;
		}

		@Override
		public void onSuccess(BaseEntity result, String json) {
			// A code of 0 means success; any other code shows the entity's message and ends the
			// gesture without changing the list.
			if (result.getCode() == 0) {
				
				if (mFlag == UP_REFRESH) {
					isRefreshing = false;
					doRefreshUp(result);
					listView.setRefreshSuccess(mContext.getResources().getString(R.string.xlistview_load_sucess));
					listView.stopLoadMore();
					listView.startLoadMore(); // 开启LoadingMore功能
				} else if (mFlag == DOWN_REFRESH) {
					doRefreshDown(result);
				}
				
			} else {
				
				doToast(result.getMessage());
				if (mFlag == UP_REFRESH) {
					isRefreshing = false;
					listView.setRefreshSuccess(mContext.getResources().getString(R.string.xlistview_load_failed));
					listView.startLoadMore(); // 开启LoadingMore功能
				} else if (mFlag == DOWN_REFRESH) {
					listView.setLoadMoreSuccess();
				}
				
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			// A transport failure ends the gesture through onLoad and then shows the error text.
			onLoad(mFlag);
			doToast(errorMsg);
		}

		private void doRefreshUp(BaseEntity pageResult) {
			List<T> resultList = mConfigure.getDataList(pageResult);
			
			// The list is cleared even when the new page is null or empty, so such a refresh
			// leaves the list empty.
			dataList.clear();
			if (resultList != null && resultList.size() > 0) {
				
				dataList.addAll(resultList);
			}

			updateList();
		}

		/**
		 * Ten items count as a full page: a refresh that returns 6 items turns load-more off,
		 * while 10 or more keep the footer ready.
		 */
		private void updateList() {
			dealAdapter.updateList(dataList);
			if (dataList.size() < 10) {
				listView.stopLoadMore();
			} else {
				listView.setLoadMoreSuccess();
			}
		}

		/**
		 * A non-empty page is appended; an empty or null page stops load-more and, if more than
		 * ten items are already shown, also says there is no more data.
		 */
		private void doRefreshDown(BaseEntity pageResult) {
			List<T> resultList =  mConfigure.getDataList(pageResult);
			if (resultList != null && resultList.size() > 0) {
				if (resultList.size() > 0) {
					dataList.addAll(resultList);
					updateList();
				}
			} else {
				if (dataList.size() > 10) {
					doToast(R.string.xlistview_footer_no_more);
				} 
				listView.stopLoadMore();
			}
		}
	}
	
	public ArrayList<T> getDataList() {
		return dataList;
	}
	
	/**
	 * requestHttp must finish by calling onSuccess or onFailure on the callback, or isRefreshing
	 * stays set and no later refresh can start.
	 */
	public interface ListViewConfigure<T> {
		void requestHttp(RequestResultCallBack callBack, ArrayList<T> dataList, int flag);
		ArrayList<T> getDataList(BaseEntity mEntity);
	}
	
	ZrcListView.OnItemClickListener itemClickListener = new ZrcListView.OnItemClickListener() {
		
		@Override
		public void onItemClick(ZrcListView parent, View view, int position, long id) {
			
		}
	};
}
