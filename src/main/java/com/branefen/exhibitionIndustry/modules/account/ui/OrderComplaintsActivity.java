/*
 * Screen for submitting a complaint about one work order. Setup needs an order id in the launching
 * intent and closes the screen with a message if it is absent. Otherwise it keeps the id, sets up
 * a top bar without a right button and wires the submit button. Submitting trims the text, rejects
 * empty content and posts the order id and content behind a loading dialog. It closes the screen
 * only when the server returns code 0.
 */
package com.branefen.exhibitionIndustry.modules.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单投诉：填写一个工单的投诉内容并提交
 */
public class OrderComplaintsActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarListener {

    private final String tag = OrderComplaintsActivity.class.getSimpleName();

    @ViewInject(id = R.id.ed_complaints_content)
    private EditText mEdContent;

    /**
     * Set once in setUpView from the intent; commit sends it with every submission.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_complaints_activity);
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
        Bundle bundle = getIntent().getExtras();
        // Both a missing extras bundle and a missing key return before the submit button gets its
        // listener, so commit cannot run without an order id.
        if (bundle == null || bundle.getString("intent_key_order_id") == null) {
            Logger.d(tag, "intent_key_order_id == null");
            doToast(R.string.common_parametes_lack);
            finish();
            return;
        }
        mOrderId = bundle.getString("intent_key_order_id");
        CommonTopBarView topView = (CommonTopBarView) findViewById(R.id.topbar);
        topView.setListener(this);
        topView.hideTopRightBar();
        topView.setLeftText("订单投诉");
        findViewById(R.id.btn_complaints_commit).setOnClickListener(this);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        // 右侧按钮已隐藏
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complaints_commit:
                commit();
                break;
            default:
                break;
        }
    }

    /**
     * 提交投诉
     */
    private void commit() {
        String content = mEdContent.getText().toString().trim();
        // Checked after trimming, so text made only of whitespace is rejected without a request.
        if (content.isEmpty()) {
            doToast("请输入投诉内容");
            return;
        }
        showLoadingDialog("提交中，请稍后");
        // Only the code and message are read from the response, so the base entity type is enough.
        httpPost(ParamsUtil.orderComplaint(mOrderId, content), BaseEntity.class, callback_commit);
    }

    RequestResultCallBack callback_commit = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            closeLoadingDialog();
            // On a nonzero code the screen stays open with the typed content, so the user can try
            // again.
            if (result.getCode() == 0) {
                doToast("投诉已提交");
                finish();
            } else {
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            closeLoadingDialog();
            doToast(errorMsg);
        }
    };
}
