/*
 * Shows a list of provinces fetched from the server and returns the tapped one to the caller.
 * setUpView installs an empty AreaModel in the adapter, and onCreate requests the list when the
 * network is available. The response callback swaps in the returned model and stops the spinner,
 * and pull-to-refresh repeats the same request. A tap puts the province's name and code into the
 * result under "name" and "id" and finishes, which is what RegisterMainActivity reads for its area
 * request.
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
import com.branefen.exhibitionIndustry.modules.register.adapter.AreaSelectAdapter;
import com.branefen.exhibitionIndustry.modules.register.model.AreaModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RegisterProvinceListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonTopBarView.TopBarListener {
    private ListView mListView;
    private AreaSelectAdapter mAdapter;
    /**
     * Starts as an empty model so the adapter and onItemClick have a non-null list before the
     * first response; each successful response replaces it.
     */
    private AreaModel mModel;
    private RefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_select_activity);
        initTopView();
        // Without a network no request is made, and the list stays empty until the user pulls to
        // refresh.
        if (ETools.checkNetworkEnable(this)) {
            getProvinceList();
            // The spinner is started through post so it runs once the view is attached; this line
            // relies on setUpView having already assigned mRefreshLayout.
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

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initTopView() {
        CommonTopBarView titleView = (CommonTopBarView) findViewById(R.id.topbar);
        titleView.setListener(this);
        titleView.setLeftText(R.string.select_area);
    }

    @Override
    public void onLeftClick() {
        goback();
    }

    @Override
    public void onRightClick() {

    }

    private void initListView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Only pull-to-refresh is active; loading more is switched off.
        mRefreshLayout.enableLoadMore(false);
        // 刷新监听。
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProvinceList();
            }
        });
    }

    private void goback() {
        finish();
    }

    @Override
    protected void setUpView() {
        mListView = (ListView) findViewById(R.id.lv_area_select);
        mListView.setOnItemClickListener(this);
        mAdapter = new AreaSelectAdapter(this);
        mModel = new AreaModel();
        mModel.provinceList = new ArrayList<AreaModel.Province>();
        mAdapter.setModel(mModel);
        mListView.setAdapter(mAdapter);
        initListView();
    }

    RequestResultCallBack callback_get_province_list = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity entity, String result) {
            mRefreshLayout.setRefreshing(false);
            if (entity.getCode() == 0) {
                // The parsed response object replaces the model, so onItemClick always reads the
                // latest list.
                mModel = ((AreaModel) entity);
                mAdapter.setModel(mModel);
            } else {
                doToast(entity.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, String mess) {
            doToast(mess);
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps at positions past the list, for example any tap while the list is still
        // empty.
        if (position >= mModel.getProvinceList().size())
            return;
        AreaModel.Province province = mModel.getProvinceList().get(position);
        Intent intent = new Intent();
        intent.putExtra("name", province.province);
        // procode is returned under "id"; the caller reads it with getIntExtra and a default of
        // -1.
        intent.putExtra("id", province.procode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void getProvinceList() {
        httpPost(ParamsUtil.getProvinceList(), AreaModel.class, callback_get_province_list);
    }
}
