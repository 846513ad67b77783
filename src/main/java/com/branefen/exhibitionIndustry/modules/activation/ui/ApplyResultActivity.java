/*
 * Transit screen that takes an order id and a device name from its intent, fetches the order
 * detail and forwards the raw response to the bind-and-activation screen. A missing or empty order
 * id ends the screen at once with a message. The callback closes this screen in every outcome, so
 * it does not stay on the back stack. It opens the bind screen only when the code is 0 and the
 * detail contains work order info.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailResultModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 申请结果页面：取得工单详情后进入绑定设备页面
 */
public class ApplyResultActivity extends BaseActivity {

    private final String TAG = ApplyResultActivity.class.getSimpleName();

    /**
     * 工单需要安装的设备名称
     */
    private String deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_result_layout);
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
        String orderId = null;
        if (bundle != null) {
            orderId = bundle.getString("intent_key_order_id");
            // Only passed on when forwarding, so it stays null if the extra is absent.
            deviceName = bundle.getString("intent_key_bind_device_name");
        }
        // Also covers a missing bundle, since orderId stays null in that case.
        if (orderId == null || orderId.isEmpty()) {
            Logger.e(TAG, "orderId为空");
            doToast(R.string.common_parametes_lack);
            finish();
            return;
        }
        getDetail(orderId);
    }

    private void getDetail(String orderId) {
        Logger.d(TAG, "获取工单详情:" + orderId);
        // The parsed type is used only to check the code and the work order info; the raw response
        // is what gets forwarded.
        httpRequest(ParamsUtil.getOrderDetail(orderId), EOrderDetailResultModel.class, callback_get_detail);
    }

    RequestResultCallBack callback_get_detail = new RequestResultCallBack() {

        @Override
        public void onSuccess(BaseEntity baseEntity, String jsonResponse) {
            // 页面已关闭时不再进入绑定页面
            if (isFinishing()) {
                return;
            }
            if (baseEntity.getCode() == 0) {
                if (((EOrderDetailResultModel) baseEntity).getWorkorderInfo() == null) {
                    Logger.e(TAG, "workOrderInfo为空");
                    doToast("解析失败，请稍后重试");
                } else {
                    // 绑定页面解析的是整个工单详情的返回
                    NavigatorUtil.INSTANCE.startDevicesBindAndActivationActivity(ApplyResultActivity.this,
                            jsonResponse, deviceName);
                }
            } else {
                doToast(baseEntity.getMessage());
            }
            // Runs after every branch, so success, a server error and missing work order info all
            // close this screen.
            finish();
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // A failed request also shows its message and closes the screen, so the user returns
            // to the previous screen.
            doToast(msg);
            finish();
        }
    };
}
