/*
 * Installer home screen that looks up work orders by frame number. On setup it registers itself
 * and, when asked, broadcasts a request to close the screens above it. It then wires the top bar
 * and query button and shows a one-time guide. A query trims the input, rejects empty text and
 * posts the request behind a loading dialog. The callback routes by how many orders came back:
 * none shows a message, one goes straight on with that order, and several pass the raw response to
 * a selection screen.
 */
package com.branefen.exhibitionIndustry.modules.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.common.ui.GrayGuideDialog;
import com.branefen.exhibitionIndustry.modules.activation.model.MyOrderModel;
import com.branefen.exhibitionIndustry.modules.activation.ui.MultiOrderSelectActivity;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 申请设备订单设置页面：安装师登录后的首页，按车架号查询工单
 */
public class ApplyOrderActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarListener {

    private final String tag = ApplyOrderActivity.class.getSimpleName();

    @ViewInject(id = R.id.ed_apply_order_frame_no)
    private EditText mEdFrameNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_order_activity);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library records this screen's visible
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void setUpView() {
        // 回到首页时本页不关闭
        registerActivity(ApplyOrderActivity.class.getSimpleName());
        Bundle bundle = getIntent().getExtras();
        // getBoolean returns false when the key is absent, so only launches that set the flag send
        // the broadcast.
        if (bundle != null && bundle.getBoolean("intent_key_go_main")) {
            // 关闭首页之上的其他页面
            Intent intent = new Intent();
            intent.setAction("RECEIVE_GO_MAIN");
            sendBroadcast(intent);
        }
        initTopView();
        findViewById(R.id.btn_apply_order_query).setOnClickListener(this);
        // 申请订单的引导图，只显示一次
        new GrayGuideDialog(this, 1, null).autoShow();
    }

    private void initTopView() {
        CommonTopBarView topView = (CommonTopBarView) findViewById(R.id.topbar);
        topView.setListener(this);
        // The back area is made invisible rather than gone, so it still takes up its space in the
        // bar.
        findViewById(R.id.ll_topbar_back).setVisibility(View.INVISIBLE);
        topView.setTitleText("GPS助手");
        // The right icon opens the profile screen through onRightClick.
        topView.setRightImg(android.R.drawable.ic_menu_myplaces);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        NavigatorUtil.INSTANCE.startProfileActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_order_query:
                queryOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 按车架号查询工单
     */
    private void queryOrder() {
        // Trimming first means input made only of spaces counts as empty and is rejected before
        // any request.
        String frameNo = mEdFrameNo.getText().toString().trim();
        if (TextUtils.isEmpty(frameNo)) {
            doToast(R.string.input_tips1);
            return;
        }
        showLoadingDialog(R.string.common_querying);
        // The response is parsed as MyOrderModel; both callback paths close the loading dialog
        // opened above.
        httpPost(ParamsUtil.queryWorkOrder(frameNo), MyOrderModel.class, callback_query);
    }

    RequestResultCallBack callback_query = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String response) {
            closeLoadingDialog();
            // A nonzero code is a server-side rejection; its message is shown and no navigation
            // happens.
            if (result.getCode() != 0) {
                doToast(result.getMessage());
                return;
            }
            MyOrderModel model = (MyOrderModel) result;
            // A null list and an empty list are handled the same way.
            if (model.workorderList == null || model.workorderList.isEmpty()) {
                doToast("没有查询到该车架号的工单");
            } else if (model.workorderList.size() == 1) {
                // With exactly one order the selection step is skipped and that order is passed
                // directly.
                MultiOrderSelectActivity.goNext(ApplyOrderActivity.this, model.workorderList.get(0));
            } else {
                Logger.d(tag, "查询到" + model.workorderList.size() + "个工单");
                // 返回的json中有workorderList，交给选择工单页面
                NavigatorUtil.INSTANCE.startMultiOrderSelectActivity(ApplyOrderActivity.this, response);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            closeLoadingDialog();
            doToast(errorMsg);
        }
    };
}
