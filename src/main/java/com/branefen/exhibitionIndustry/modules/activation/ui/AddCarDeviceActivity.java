package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加新设备页面：把车机(IMEI)绑定到车架号，成功后采集车辆照片
 */
public class AddCarDeviceActivity extends BaseActivity implements CommonTopBarView.TopBarListener {

    private final String TAG = AddCarDeviceActivity.class.getSimpleName();

    private EditText mEdCarNo, mEdIMEI;
    private TextView mTvCarError, mTvIMEIError;
    /**
     * 提交绑定的车架号，照片采集时使用
     */
    private String mVin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_device_layout);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
        // The top bar is wired here as well, so its listener is set along with the status bar
        // colour.
        CommonTopBarView mTopBar = findViewById(R.id.topbar);
        mTopBar.setListener(this);
        mTopBar.setLeftText("添加新设备");
        mTopBar.setRightText("下一步");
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
        mEdCarNo = findViewById(R.id.ed_add_car_no);
        mEdIMEI = findViewById(R.id.ed_add_car_imei);
        mTvCarError = findViewById(R.id.tv_add_car_no_error);
        mTvIMEIError = findViewById(R.id.tv_add_car_imei_error);
        // The length filters stop typing beyond 17 and 15 characters. verifyData still requires
        // exactly these lengths.
        mEdCarNo.setFilters(new InputFilter[]{EditCarDevicesActivity.inputFilter, new InputFilter.LengthFilter(17)});
        mEdIMEI.setFilters(new InputFilter[]{EditCarDevicesActivity.inputFilter, new InputFilter.LengthFilter(15)});
    }

    @Override
    public void onLeftClick() {
        goBack();
    }

    @Override
    public void onRightClick() {
        goNext();
    }

    private void goBack() {
        finish();
    }

    private void goNext() {
        if (verifyData()) {
            addCarDevice();
        }
    }

    /**
     * Both fields are checked with no early return, so all errors show at once. The check after a
     * valid entry hides its stale error.
     */
    private boolean verifyData() {
        String no = mEdCarNo.getEditableText().toString().trim();
        String imei = mEdIMEI.getEditableText().toString().trim();
        boolean isOk = true;
        // The VIN must be exactly 17 characters and also pass checkCarNo.
        if (no.length() != 17 || !EditCarDevicesActivity.checkCarNo(no)) {
            mTvCarError.setVisibility(View.VISIBLE);
            isOk = false;
        } else {
            mTvCarError.setVisibility(View.GONE);
        }
        // The IMEI is checked only for length, 15 characters.
        if (imei.length() != 15) {
            mTvIMEIError.setVisibility(View.VISIBLE);
            isOk = false;
        } else {
            mTvIMEIError.setVisibility(View.GONE);
        }
        return isOk;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void addCarDevice() {
        showLoadingDialog("添加绑定中");
        String imei = mEdIMEI.getEditableText().toString().trim();
        // The VIN is saved at submit time, so later edits to the field do not change which car the
        // photos go to.
        mVin = mEdCarNo.getEditableText().toString().trim();
        httpPost(ParamsUtil.getAddCarDevice(mVin, imei), BaseEntity.class, callBack_add);
    }

    RequestResultCallBack callBack_add = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String jsonResponse) {
            closeLoadingDialog();
            // A code of 0 means the device is bound. Any other code keeps the page open with the
            // server's message.
            if (result.getCode() == 0) {
                doToast("添加绑定成功");
                // 绑定成功后采集车辆照片
                NavigatorUtil.INSTANCE.startCarUploadImageActivity(AddCarDeviceActivity.this, mVin);
            } else {
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errno, String strMsg) {
            closeLoadingDialog();
            doToast(strMsg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page closes whatever the photo result is.
        if (requestCode == NavigatorUtil.REQUEST_CODE_UPLOAD_IMAGE) {
            // 设备已绑定，照片采集结束后关闭页面
            if (resultCode == Activity.RESULT_OK) {
                Logger.d(TAG, "车辆照片上传成功");
                doToast("车辆照片上传成功");
            } else {
                Logger.d(TAG, "未上传车辆照片");
            }
            finish();
        }
    }
}
