/*
 * Runs the last activation step. Tapping the timed button locks back navigation, and when its
 * countdown ends the listener asks the server to check the device position for the current work
 * order. A response code of 0 counts as success and leads to the order list; any other code or a
 * request failure re-enables back and toasts the message. It mirrors the vehicle-state step but
 * runs a longer countdown and parses the reply as a plain BaseEntity.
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
import com.lidroid.xutils.http.RequestParams;

/**
 * 5. 工单激活最后一步, 固定设备后计时结束校验设备位置
 *
 */

public class Activation_5_dev702_state_activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.e_activate_5_btn)
    private TimeButton e_activate_5_btn;

    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    /**
     * False from the button tap until the position check fails; the success path navigates away
     * without resetting it.
     */
    private boolean canBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activation_5_activity);
    }

    @Override
    protected void setUpView() {
        //================================  标题
        iv_back.setOnClickListener(Activation_5_dev702_state_activity.this);
        tv_title.setText("请固定设备");

        e_activate_5_btn.setOnClickListener(Activation_5_dev702_state_activity.this);
        // 10 * 30 * 1000 = 300000, twice the length the vehicle-state step uses.
        e_activate_5_btn.setTextBefore("确认").setLenght(10 * 30 * 1000).setTextAfter("秒");
        e_activate_5_btn.setTimeOverListener(timeOverListener);
    }

    /**
     * 定时器结束 回掉
     */
    TimeButton.TimeOverListener timeOverListener = new TimeButton.TimeOverListener() {
        @Override
        public void timeOver() {
            //计时结束, 请求校验设备位置
            String workorderNo = MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getWorkorderNo();
            RequestParams params = ParamsUtil.getDevicePositon(workorderNo);
            httpRequest(params, BaseEntity.class, call_back_device_position);
        }
    };

    RequestResultCallBack call_back_device_position = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            // Code 0 is the single success case; back stays locked here since the user is sent on
            // to the order list.
            if (result.getCode() == 0) {
                doToast("激活成功");
                NavigatorUtil.INSTANCE.startMyOrderListActivity(Activation_5_dev702_state_activity.this, 1);
            } else {
                //激活失败
                setCanBack();
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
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
            case R.id.e_activate_5_btn://开始定时
                // Blocks both the back arrow and, through onKeyDown, the hardware back key until
                // setCanBack runs.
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
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Returning false without calling super skips the default back handling while the
            // position check is pending.
            if(!canBack)
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
