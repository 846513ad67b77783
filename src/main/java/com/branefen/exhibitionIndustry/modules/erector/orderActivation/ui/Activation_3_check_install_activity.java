/*
 * Android screen for the install-check step of order activation. The user ticks a confirmation
 * box, which enables a timed button. Pressing the button locks the checkbox, hides the back arrow
 * and sends a start request built from the work order number and device serial held in the
 * application-wide order detail model. A code-0 response stores the returned start model and sets
 * a flag, which the button's time-over callback reads to decide whether to open the vehicle-state
 * step. While the request is pending, the hardware back key leads to the order list instead.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.model.OrderStartModel;
import com.lidroid.xutils.http.RequestParams;

/**
 * 工单激活3 : 请固定设备
 *
 */

public class Activation_3_check_install_activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.e_activate_3_btn)
    private TimeButton e_activate_3_btn;

    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(id = R.id.e_activation_3_ll_checkbox)
    private LinearLayout e_activation_3_ll_checkbox;
    @ViewInject(id = R.id.e_activation_3_checkbox)
    private CheckBox e_activation_3_checkbox;

    /**
     * False from the moment the timed button is pressed until a failed response calls setCanBack;
     * onKeyDown reads it to redirect the back key.
     */
    private boolean canBack = true;

    /**
     * Set true only by a code-0 response; a locked back press resets it to false, so a later
     * time-over will not advance.
     */
    private boolean isSuccess;//判断激活成功还是失败; true = 激活成功 ; false = 激活失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activation_3_activity);
        //有主设备号但没有子设备号时, 跳转去扫描702设备
        if(!TextUtils.isEmpty(MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getSn()) &&
                TextUtils.isEmpty(MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getSubSn())){
            NavigatorUtil.INSTANCE.startActivation_2_scan_dev_activity_702(Activation_3_check_install_activity.this);
            finish();
        }
    }

    @Override
    protected void setUpView() {
        //================================  标题
        iv_back.setOnClickListener(Activation_3_check_install_activity.this);
        tv_title.setText("请固定设备");

        e_activate_3_btn.setOnClickListener(Activation_3_check_install_activity.this);
        // Length is 3 × 30 × 1000 = 90,000 in TimeButton's units.
        e_activate_3_btn.setTextBefore("确认").setLenght(3 * 30 * 1000).setTextAfter("秒");
        e_activate_3_btn.setTimeOverListener(timeOverListener);
        // Stays disabled until the checkbox listener below enables it.
        e_activate_3_btn.setEnabled(false);
        e_activation_3_ll_checkbox.setOnClickListener(Activation_3_check_install_activity.this);
        e_activation_3_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * 定时器结束 回掉
     */
    TimeButton.TimeOverListener timeOverListener = new TimeButton.TimeOverListener() {
        @Override
        public void timeOver() {
            // If no successful response has arrived by then, nothing happens and the user stays on
            // this screen.
            if (isSuccess)
                NavigatorUtil.INSTANCE.startActivation_4_car_state_activity(Activation_3_check_install_activity.this);
        }
    };

    /**
     * check 改变回掉
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            e_activate_3_btn.setEnabled(isChecked);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                    finish();
                break;
            case R.id.e_activation_3_ll_checkbox:
                // Forwards taps on the whole row to the checkbox, which toggles it and fires the
                // checked-change listener.
                e_activation_3_checkbox.performClick();
                break;
            case R.id.e_activate_3_btn://开始定时
                // Locks the checkbox and row so unticking can't disable the button while the
                // request is in flight.
                e_activation_3_checkbox.setEnabled(false);
                e_activation_3_ll_checkbox.setEnabled(false);
                canBack = false;
                iv_back.setVisibility(View.GONE);
                gotoRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 开始激活请求
     */
    private void gotoRequest() {
        String workorderNo = MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getWorkorderNo();
        String sn = MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getSn();
        RequestParams params = ParamsUtil.getKickStart(workorderNo,sn);
        httpRequest(params, OrderStartModel.class, call_back_activate);
    }

    //开始激活 回掉
    RequestResultCallBack call_back_activate = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            // Only code 0 counts as success; any other code shows the server message.
            if (result.getCode() == 0) {
                //数据请求成功,
                MyApplication.getApplication().setOrderStartModel((OrderStartModel) result);
                isSuccess = true;
            } else {
                doToast(result.getMessage());//数据请求失败
                setCanBack();
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            doToast(errorMsg);
            setCanBack();
        }
    };

    /**
     * Restores back navigation only; the checkbox and row stay disabled.
     */
    private void setCanBack() {
        canBack = true;
        iv_back.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!canBack) {
                isSuccess = false;
                NavigatorUtil.INSTANCE.startMyOrderListActivity(this, 1);
                // Super is skipped here, so the activity's own back handling does not run for this
                // press.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
