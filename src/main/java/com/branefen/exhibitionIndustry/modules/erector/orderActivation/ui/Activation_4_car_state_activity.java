/*
 * Runs the vehicle-state check step of order activation. Tapping the timed button hides the back
 * arrow and blocks the hardware back key. When the button's countdown ends, the listener sends a
 * check request built from the work order number and start time held on the application object.
 * The callback re-enables back navigation and, for result codes 118, 117 and 116, opens the result
 * screen with 12003, 12001 or 12002, of which only 12003 gets that screen's success layout.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.component.timeButton.TimeButton;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.MyApplication;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.model.OrderResultModel;
import com.lidroid.xutils.http.RequestParams;

/**
 * 工单步骤 = 4 验证车辆状态界面
 */

public class Activation_4_car_state_activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.e_activate_4_btn)
    private TimeButton e_activate_4_btn;

    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    /**
     * False from the tap on the timed button until a response or failure arrives; onKeyDown reads
     * it to swallow the back key.
     */
    private boolean canBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activation_4_activity);
    }

    @Override
    protected void setUpView() {
        //================================  标题
        iv_back.setOnClickListener(Activation_4_car_state_activity.this);
        tv_title.setText("请改变设备状态");

        e_activate_4_btn.setOnClickListener(Activation_4_car_state_activity.this);
        // The length passed is 5 * 30 * 1000 = 150000, half the value the final device-fixing step
        // uses.
        e_activate_4_btn.setTextBefore("确认").setLenght(5 * 30 * 1000).setTextAfter("秒");
        e_activate_4_btn.setTimeOverListener(timeOverListener);
    }

    /**
     * 定时器结束 回掉
     */
    TimeButton.TimeOverListener timeOverListener = new TimeButton.TimeOverListener() {
        @Override
        public void timeOver() {
            // Relies on earlier steps having stored both the order detail model and the order
            // start model on the application object; the start time is sent along with the work
            // order number.
            String workorderNo = MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getWorkorderNo();
            String startTime = MyApplication.getApplication().getOrderStartModel().getStartTime();
            RequestParams params = ParamsUtil.getTageCheck(startTime, workorderNo);
            httpRequest(params, OrderResultModel.class, call_back_tage_check);
        }
    };
    RequestResultCallBack call_back_tage_check = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            OrderResultModel model = (OrderResultModel) result;
            // Back is unlocked before the code is checked, so any result code other than the three
            // below leaves the user on this screen with the back arrow shown again.
            setCanBack();
            // Each handled code maps to the key the result screen switches on: 118 gives 12003
            // (success layout), 117 gives 12001 and 116 gives 12002, and the last two share the
            // failure layout with different messages.
            if (model.getResultCode() == 118) {//返回激活成功
                doToast(R.string.e_activate_4_success);
                Bundle bundle = new Bundle();
                bundle.putInt("intent_key_activation_result", 12003);
                NavigatorUtil.INSTANCE.startActivation_4_result_activity(Activation_4_car_state_activity.this, bundle);
            } else if (model.getResultCode() == 117) {//返回激活失败, 接错
                // For the failure codes the server's own result text is toasted, while success
                // uses a fixed string resource.
                doToast(model.getResult());
                Bundle bundle = new Bundle();
                bundle.putInt("intent_key_activation_result", 12001);
                NavigatorUtil.INSTANCE.startActivation_4_result_activity(Activation_4_car_state_activity.this, bundle);
            } else if (model.getResultCode() == 116) {//返回设备状态无变化
                doToast(model.getResult());
                Bundle bundle = new Bundle();
                bundle.putInt("intent_key_activation_result", 12002);
                NavigatorUtil.INSTANCE.startActivation_4_result_activity(Activation_4_car_state_activity.this, bundle);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // A request failure unlocks back and shows the error without navigating, leaving the
            // user on this screen.
            setCanBack();
            doToast(errorMsg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                    finish();
                break;
            case R.id.e_activate_4_btn://开始定时
                // Locks back navigation while the button runs; only setCanBack, called from the
                // request callback, releases it.
                canBack = false;
                iv_back.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setCanBack() {
        canBack = true;
        iv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling, so the
            // activity stays open while the check is pending.
            if (!canBack) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
