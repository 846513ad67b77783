/*
 * Collects two device serial numbers and two codes for an order, checks them locally, and posts
 * them to the server to bind the devices. A serial field can be typed in or filled by the scanner:
 * onActivityResult cleans the scanned text, checks its leading character against the prefix
 * constants for the chosen slot, and writes it to the matching field. Submitting runs
 * validateParams, which copies the trimmed fields into sn1, code1, sn2 and code2; checkDevice then
 * sends these with orderNo. While that request is pending, the isRequestServer flag makes both
 * back paths ask for confirmation before leaving.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.constants.ErectorConstants;
import com.lidroid.xutils.http.RequestParams;

public class DevicesBindActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = DevicesBindActivity.class.getSimpleName();

    /**
     * Compared against BaseEntity.getCode() in the callback: zero takes the success path, and 158
     * selects the branch showing common_devices_activation_for_other. Any other code shows the
     * server's own message.
     */
    private final int STATUS_SUCCESS = 0;
    private final int STATUS_BINDING = 158;

    private TextView mTvErrorTips;
    private EditText mEdCode1;
    private EditText mEdSN1;
    private EditText mEdSN2;
    private EditText mEdCode2;

    /**
     * Read from the intent extra "intent_key_order_id"; it is sent with the bind request and
     * passed on to the activation screen after success.
     */
    private String orderNo;

    /**
     * Snapshots of the four input fields, taken by validateParams. checkDevice and the success
     * callback use these instead of rereading the views, so edits made while the request runs are
     * not sent.
     */
    private String sn1;
    private String sn2;
    private String code1;
    private String code2;
    Dialog dialog;
    private View dialogView;
    /**
     * Holds "1" or "2", set by goSearch before the scanner starts so the scan result lands in the
     * right serial field; it is null until the first scan.
     */
    private String deviceType;
    private TextView mTvPhone;
    /**
     * True from the moment checkDevice starts a request until either callback runs; while it is
     * true, leaving the screen goes through showExitDialog.
     */
    private boolean isRequestServer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e_devices_bind_activity);
    }

    @Override
    protected void setUpView() {
        // 布局与DevicesBindAndActivationActivity共用：显示本页的控件，隐藏它的标题栏
        findViewById(R.id.ll_devices_bind).setVisibility(View.VISIBLE);
        findViewById(R.id.topbar).setVisibility(View.GONE);
        initTopView();
        findViewById(R.id.bind_devices_btn_submit).setOnClickListener(this);
        findViewById(R.id.bind_device_tv_readme).setOnClickListener(this);
        findViewById(R.id.iv_device1_search_icon).setOnClickListener(this);
        findViewById(R.id.iv_device2_search_icon).setOnClickListener(this);
        mTvErrorTips = (TextView) findViewById(R.id.tv_devices_bind_error_tips);
        mTvPhone = (TextView) findViewById(R.id.bind_device_tv_phone);
        mTvPhone.setOnClickListener(this);
        mEdCode1 = (EditText) findViewById(R.id.ed_device1_code);
        mEdCode2 = (EditText) findViewById(R.id.ed_device2_code);
        mEdSN1 = (EditText) findViewById(R.id.ed_device_sn1);
        mEdSN2 = (EditText) findViewById(R.id.ed_device_sn2);
        mTvPhone.setText(Html.fromHtml(getString(R.string.common_chat_us)));

        // Without extras there is no order to bind against, so the screen shows a notice and
        // closes. Extras that lack the key still leave orderNo null.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            this.orderNo = bd.getString("intent_key_order_id");
        } else {
            doToast(R.string.common_parametes_lack);
            finish();
        }
    }

    private void initTopView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设备绑定");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.iv_device1_search_icon: // 扫描sn1
                goSearch("1");
                break;
            case R.id.iv_device2_search_icon: // 扫描sn2
                goSearch("2");
                break;
            case R.id.bind_devices_btn_submit: // 提交
                goBind();
                break;
            case R.id.bind_device_tv_phone:
                callPhone("4000000000");
                break;
        }
    }

    /**
     * Shared by the back icon and the hardware back key, so both paths honour the pending-request
     * confirmation.
     */
    private void goBack() {
        if (isRequestServer) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Consuming the back key here stops the default finish and lets goBack decide; other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    private void goBind() {
        if (!validateParams()) {
            return;
        }
        checkDevice();
    }

    private void checkDevice() {
        // Set before the request is issued so that a back press during the call already asks for
        // confirmation.
        isRequestServer = true;
        showLoadingDialog(R.string.common_devices_binding, new boolean[]{false});
        RequestParams params = ParamsUtil.bindDevice(orderNo, sn1, code1, sn2, code2);

        httpRequest(params, BaseEntity.class, callback_check_device);
    }

    /**
     * Both branches close the loading dialog and clear the pending flag first, so the screen is
     * unlocked whatever the outcome.
     */
    RequestResultCallBack callback_check_device = new RequestResultCallBack() {

        @Override
        public void onSuccess(BaseEntity result, String response) {
            closeLoadingDialog();
            isRequestServer = false;

            if (result.getCode() == STATUS_SUCCESS) {
                doToast("设备绑定成功");

                // 跳转到完成安装界面
                NavigatorUtil.INSTANCE.startMainActivationActivity(DevicesBindActivity.this, orderNo, sn1, sn2, false);
                // Closing this screen after launching the next one keeps back navigation from
                // returning to the completed form.
                finish();
            } else if (result.getCode() == STATUS_BINDING) {
                mTvErrorTips.setText(getString(R.string.common_devices_activation_for_other));
                doToast(R.string.common_devices_activation_for_other);
            } else {
                mTvErrorTips.setText(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            closeLoadingDialog();
            isRequestServer = false;

            // Request errors only raise a toast; the tip line keeps whatever it showed before.
            doToast(errorMsg);
        }
    };

    /**
     * 开始扫码扫描安装
     */
    public void goSearch(String type) {
        this.deviceType = type;
        NavigatorUtil.INSTANCE.startCaptureActivityForResult(this);
    }

    /**
     * The checks run in order, and each later test requires res to still be true, so only the
     * first problem is reported. For example, if both serials are empty, the sn1 message is shown
     * and never the sn2 one. The emptiness tests come first, so checkCode always receives
     * non-empty strings.
     */
    private boolean validateParams() {
        String errTips = "";
        boolean res = true;

        // 从UI中获取参数
        sn1 = mEdSN1.getEditableText().toString().trim();
        code1 = mEdCode1.getEditableText().toString().trim();
        sn2 = mEdSN2.getEditableText().toString().trim();
        code2 = mEdCode2.getEditableText().toString().trim();

        if (res && sn1.equals("")) {
            errTips = getString(R.string.device_activation_sn1_not_empty);
            res = false;
        }

        if (res && code1.equals("")) {
            errTips = getString(R.string.device_activation_code1_not_empty);
            res = false;
        }

        if (res && sn2.equals("")) {
            errTips = getString(R.string.device_activation_sn2_not_empty);
            res = false;
        }
        if (res && code2.equals("")) {
            errTips = getString(R.string.device_activation_code2_not_empty);
            res = false;
        }

        // Rejects the same serial and code pair entered twice; matching serials with different
        // codes still pass this test.
        if (res && sn1.equals(sn2) && code1.equals(code2)) {
            errTips = getString(R.string.common_invalidparams);
            res = false;
        }

        if (res && !checkCode(sn1, "1")) {
            errTips = getString(R.string.device_activation_sn1_error);
            res = false;
        }

        if (res && !checkCode(sn2, "2")) {
            errTips = getString(R.string.device_activation_sn2_error);
            res = false;
        }

        if (!res) {
            mTvErrorTips.setText(errTips);
            Toast.makeText(getApplicationContext(), errTips, Toast.LENGTH_LONG).show();
        }

        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 没有扫描结果，或页面重建后不知道是哪个设备的扫描时不处理
        if (requestCode == NavigatorUtil.REQUEST_CODE_QUICKMARK && data != null && data.getStringExtra("result_text") != null && deviceType != null) {
            // Removes every "SN" and ":" from the scanned text, so the colon search in checkCode
            // finds nothing and the first character of the cleaned value is tested.
            String resultValue = data.getStringExtra("result_text").replace("SN", "").replace(":", "");

            Logger.d(TAG, "扫描到的二维码为:" + resultValue);

            if (!TextUtils.isEmpty(resultValue)) {
                if (checkCode(resultValue, deviceType)) {
                    // Any type other than "1" targets the second serial field.
                    if (deviceType.equals("1")) {
                        mEdSN1.setText(resultValue);
                    } else {
                        mEdSN2.setText(resultValue);
                    }
                } else {
                    doToast("扫描结果有误，请扫描对应设备的条形码。");
                }
            }
        }
    }

    /**
     * Returns whether the leading character of code matches the prefixes allowed for the slot. For
     * "1" it accepts any of the three GT700 prefixes; for any other type it accepts only the
     * single GT702 prefix.
     */
    private boolean checkCode(String code, String type) {
        boolean res = true;

        if (type.equals("1")) {
            // Skips past the first colon; when there is none, indexOf gives -1 and the whole
            // string is kept. For example, "X:ABC" leaves "ABC" and the tested character is "A",
            // while plain "ABC" is also tested on "A".
            String prefixStr = code.substring(code.indexOf(":") + 1, code.length());
            prefixStr = prefixStr.isEmpty() ? "" : prefixStr.substring(0, 1);

            if (TextUtils.isEmpty(prefixStr)
                    || (!prefixStr.equals(ErectorConstants.GT700_PREFIX_1) && !prefixStr.equals(ErectorConstants
                            .GT700_PREFIX_2) && !prefixStr.equals(ErectorConstants.GT700_PREFIX_3))) {
                res = false;
            }
        } else {
            // No colon handling here; the raw first character is compared, which needs a non-empty
            // code as both callers ensure.
            String prefixStr = code.substring(0, 1);

            if (TextUtils.isEmpty(prefixStr) || !prefixStr.equals(ErectorConstants.GT702_PREFIX_1)) {
                res = false;
            }
        }

        return res;
    }

    /**
     * Builds a fresh confirm dialog on each call and keeps it in dialog so that the button
     * listeners can dismiss it.
     */
    private void showExitDialog() {
        dialog = new Dialog(this, R.style.Dialog_Style);
        dialogView = LayoutInflater.from(this).inflate(R.layout.common_dialog_layout, null);
        dialog.setContentView(dialogView);

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        ((TextView) dialogView.findViewById(R.id.dialog_msg)).setText(R.string.devices_abort_bind_tips);
        ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.devices_abort_bind_title);
        dialog.show();
    }
}
