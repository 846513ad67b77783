/*
 * Lets the user pick a merchant under a given parent, with the parent itself offered as the first
 * row, and returns the choice as an activity result. The parent's "id", "name" and "phone" come
 * from the launching intent. The same extras drive both the request and the injected row. Each
 * successful load or pull-to-refresh rebuilds the list with the parent prepended again.
 */
package com.branefen.exhibitionIndustry.modules.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.common.ui.RefreshLayout;
import com.branefen.exhibitionIndustry.modules.register.adapter.CityProviderAdapter;
import com.branefen.exhibitionIndustry.modules.register.model.CityProviderModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RegisterServicerLV2Activity extends BaseActivity implements AdapterView.OnItemClickListener, CommonTopBarView.TopBarListener {
	private ListView mListview;
	private CityProviderAdapter mAdapter;
	private CityProviderModel mModel;

	private RefreshLayout mRefreshLayout;

	private final int PAGE_SIZE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_provider_select_activity);
		initTopView();

		// mRefreshLayout is set in initListView during setUpView, which must therefore have run
		// before this point; posting delays the spinner until layout.
		if (ETools.checkNetworkEnable(this)) {
			getCityList();
			mRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mRefreshLayout.setRefreshing(true);
				}
			});
		} else {
			doToast("网络连接不成功");
		}
	}

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setUpView() {
		mListview = (ListView) findViewById(R.id.lv_city_select);
		mListview.setOnItemClickListener(this);
		mAdapter = new CityProviderAdapter(this, false);
		mModel = new CityProviderModel();
		mModel.merchantList = new ArrayList<>();
		mAdapter.setModel(mModel);
		mListview.setAdapter(mAdapter);

		initListView();
	}

	private void initListView() {
		mRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// Paging is off, so at most PAGE_SIZE (100) children from page 1 are listed.
		mRefreshLayout.enableLoadMore(false);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getCityList();
			}
		});
	}

	private void initTopView() {
		CommonTopBarView commonTopBarView = (CommonTopBarView) findViewById(R.id.topbar);
		commonTopBarView.setLeftText(R.string.select_city);
		commonTopBarView.setListener(this);
	}

	private void getCityList() {
		Bundle bundle = getIntent().getExtras();
		String id = bundle.getString("id");
		// The "id" extra must parse as an integer, or Integer.valueOf throws before any request is
		// sent.
		httpPost(ParamsUtil.childMerchantList(Integer.valueOf(id), 1, PAGE_SIZE), CityProviderModel.class, callback_get_city_list);
	}

	RequestResultCallBack callback_get_city_list = new RequestResultCallBack() {

		@Override
		public void onSuccess(BaseEntity baseEntity, String msg) {
			mRefreshLayout.setRefreshing(false);
			if (baseEntity.getCode() == 0) {// 获取成功
				mModel = (CityProviderModel) baseEntity;
				// The parent is added after the server model replaces mModel, so every fresh
				// response gets exactly one copy of the parent at index 0.
				injectLv1Provider();
				mAdapter.setModel(mModel);
			} else {
				doToast(baseEntity.getMessage());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			doToast(msg);
			if (mRefreshLayout != null)
				mRefreshLayout.setRefreshing(false);
		}
	};

	private void goBack() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Positions at or beyond the list size are ignored. With a parent and 2 children the size
		// is 3, so only positions 0 to 2 return a result.
		if (position >= mModel.getMerchantList().size()) {
			return;
		}
		CityProviderModel.Merchant merchant = mModel.getMerchantList().get(position);
		Intent intent = new Intent();
		intent.putExtra("name", merchant.merchantName);
		intent.putExtra("id", merchant.merchantId);
		// If the parent row (position 0) is chosen, these carry the intent's own "name", parsed
		// "id" and "phone" values back.
		intent.putExtra("phoneNum",merchant.bindMobile);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLeftClick() {
		goBack();
	}

	@Override
	public void onRightClick() {

	}

	/*
	 * 注入代理，将上级添加到列表中
	 */
	private void injectLv1Provider() {
		// Each call re-reads the intent, so the parent row always reflects the launch extras, not
		// any server data.
		Bundle bundle = getIntent().getExtras(); //数据存在bundle中
		String id = bundle.getString("id");
		String name = bundle.getString("name");
		String phone = bundle.getString("phone");
		CityProviderModel.Merchant merchant = new CityProviderModel.Merchant();
		merchant.bindMobile = phone;
		merchant.merchantId = Integer.valueOf(id);
		merchant.merchantName = name;
		// Inserting at 0 shifts the server's children down by one position.
		mModel.merchantList.add(0, merchant);
	}
}
