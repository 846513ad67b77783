/*
 * Lists work orders passed in as a JSON string under the "intent_key_string" extra and opens the
 * matching follow-up screen for the tapped one. initData parses the "workorderList" array into
 * OrderMode objects held in mDataList, which backs the OrderListAdapter. setUpView closes the
 * screen when the extra is absent or parsing cannot start. The static goNext holds the
 * status-based routing so that other screens can reuse it.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.modules.activation.adapter.OrderListAdapter;
import com.branefen.exhibitionIndustry.modules.activation.model.MyOrderModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择工单
 */
public class MultiOrderSelectActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, CommonTopBarView.TopBarListener {
    private final String tag = MultiOrderSelectActivity.class.getSimpleName();

    private ListView mListView;
    /**
     * Filled once by initData; list item positions index directly into this list.
     */
    private ArrayList<MyOrderModel.OrderMode> mDataList = new ArrayList<>();
    private OrderListAdapter mAdapter;
    private String json = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_order_select_layout);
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

    @Override
    protected void setUpView() {
        initTop();
        mListView = findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        if (!initData()) {
            doToast(R.string.common_parametes_lack);
            finish();
        }
    }

    private boolean initData() {
        Bundle args = getIntent().getExtras();
        if (args == null
                || !args.containsKey("intent_key_string")) {
            Logger.d(tag, "INTENT_KEY_STRING == null");
            return false;
        }
        json = args.getString("intent_key_string");
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            JSONArray list = obj.getJSONArray("workorderList");
            for (int i = 0; i < list.length(); ++i) {
                JSONObject iobj = list.getJSONObject(i);
                MyOrderModel.OrderMode mode = new MyOrderModel.OrderMode();
                // Only brand is optional; every other field uses getString or getInt, which throw
                // JSONException when the key is absent or, for workorderStatus, cannot be read as
                // an int.
                if (iobj.has("brand")) mode.brand = iobj.getString("brand");
                mode.carType = iobj.getString("carType");
                mode.customerName = iobj.getString("customerName");
                mode.deviceBindTime = iobj.getString("deviceBindTime");
                mode.installationAddress = iobj.getString("installationAddress");
                mode.workorderNo = iobj.getString("workorderNo");
                mode.frameNo = iobj.getString("frameNo");
                mode.installTime = iobj.getString("installTime");
                mode.workorderId = iobj.getString("workorderId");
                mode.workorderStatus = iobj.getInt("workorderStatus");
                mode.needInstallDevicesName = iobj.getString("needInstallDevicesName");
                mDataList.add(mode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // obj stays null only when the string itself fails to parse as a JSON object; a missing
        // workorderList throws after obj is set, so the screen opens with an empty list.
        if (obj == null) {
            Logger.d(tag, "obj == null");
            return false;
        }
        mAdapter = new OrderListAdapter(this, mDataList, OrderListAdapter.TYPE_MULTI_ORDER);
        mListView.setAdapter(mAdapter);
        return true;
    }

    private void initTop() {
        CommonTopBarView mTopBar = findViewById(R.id.topbar);
        mTopBar.setListener(this);
        mTopBar.setLeftText("选择工单");
        mTopBar.hideTopRightBar();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores any position outside the data list.
        if (position >= mDataList.size()) return;
        goNext(this, mDataList.get(position));
    }

    /**
     * 已激活的工单打开激活成功页面，否则打开申请结果页面(首页只查到一个工单时也用它)
     */
    public static void goNext(Activity activity, MyOrderModel.OrderMode entity) {
        // Statuses 8 and 3 both open the activation success page with only the order id. Any other
        // status, for example 5, opens the apply result page, which also receives the names of the
        // devices to install.
        switch (entity.workorderStatus) {
            case 8:
            case 3: {
                NavigatorUtil.INSTANCE.startActivationSuccessActivity(activity, entity.workorderId);
                break;
            }
            default: {
                NavigatorUtil.INSTANCE.startApplyResultActivity(activity, entity.workorderId, entity.needInstallDevicesName);
                break;
            }
        }
    }

    private void goBack() {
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
