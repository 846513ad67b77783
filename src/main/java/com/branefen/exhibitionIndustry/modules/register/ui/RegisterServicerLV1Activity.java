/*
 * Lets the user pick a first-level merchant from a list the server returns, then hands that choice
 * back to the calling screen as an activity result. setUpView builds an empty model and adapter,
 * and onCreate, if the network is up, starts a request whose callback swaps in the loaded model.
 * Pull-to-refresh repeats the same request. A tap on a row returns "name", "id" and "phoneNum" and
 * closes the screen. onActivityResult can also relay a result from a second-level screen, adding
 * the first-level name and phone that onItemClick stored.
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
import com.branefen.core_architecture.util.Logger;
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

public class RegisterServicerLV1Activity extends BaseActivity implements AdapterView.OnItemClickListener, CommonTopBarView.TopBarListener {

    private ListView mListview;
    private CityProviderAdapter mAdapter;
    /**
     * Static, so the loaded list outlives this instance and is shared by every instance of the
     * class; each successful load replaces it.
     */
    public static CityProviderModel mModel;
    private RefreshLayout mRefreshLayout;

    private final int PAGE_SIZE = 100;

    /**
     * Hold the last tapped merchant's mobile and name for onActivityResult; they stay empty
     * strings until onItemClick runs.
     */
    private String phoneNum = "", name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_provider_select_activity);
        initTopView();

        // mRefreshLayout is assigned in initListView, so this branch depends on setUpView having
        // already run. The post defers showing the spinner until the layout has been laid out.
        if (ETools.checkNetworkEnable(this)) {
            getCityList();
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        } else {
            doToast("网络连接失败");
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
        // An empty list is set up first so that onItemClick's size check works before any response
        // arrives.
        mModel = new CityProviderModel();
        mModel.merchantList = new ArrayList<>();
        mAdapter.setModel(mModel);
        mListview.setAdapter(mAdapter);

        initListView();
    }

    private void initListView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Loading more is off, so only the first page of PAGE_SIZE merchants is ever shown.
        mRefreshLayout.enableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCityList();
            }
        });
    }

    /**
     * Needs a numeric "id" string in the launching intent's extras; Integer.valueOf throws if it
     * is missing or not a decimal number. Always asks for page 1 with PAGE_SIZE (100) rows.
     */
    private void getCityList() {
        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("id");
        httpPost(ParamsUtil.merchanList(Integer.valueOf(id), 1, PAGE_SIZE), CityProviderModel.class, callback_get_city_list);
    }

    RequestResultCallBack callback_get_city_list = new RequestResultCallBack() {

        @Override
        public void onSuccess(BaseEntity baseEntity, String msg) {
            Logger.d(tag, "服务器返回的数据：" + msg);
            // The spinner is stopped before the code check, so both the success and the error
            // branch end the refresh.
            mRefreshLayout.setRefreshing(false);
            if (baseEntity.getCode() == 0) {// 获取成功
                mModel = (CityProviderModel) baseEntity;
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

    private final String tag = RegisterServicerLV1Activity.class.getSimpleName();

    private void initTopView() {
        CommonTopBarView commonTopBarView = (CommonTopBarView) findViewById(R.id.topbar);
        commonTopBarView.setListener(this);
        commonTopBarView.setLeftText(R.string.select_city);
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is relayed. The reply puts the child's "name" and
        // "id" (-1 if absent) alongside the first-level "firstname" and "phoneNum".
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("firstname", name);
            intent.putExtra("name", data.getStringExtra("name"));
            intent.putExtra("id", data.getIntExtra("id", -1));
            intent.putExtra("phoneNum", phoneNum);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // A position at or past the list size returns without a result, so with 3 merchants a tap
        // at position 3 is ignored.
        if (position >= mModel.getMerchantList().size()) {
            return;
        }
        CityProviderModel.Merchant merchant = mModel.getMerchantList().get(position);
        phoneNum = merchant.bindMobile;
        name = merchant.merchantName;

        Logger.d(tag, "phone1 == " + phoneNum);

        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("id", merchant.merchantId);
        intent.putExtra("phoneNum", phoneNum);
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
}
