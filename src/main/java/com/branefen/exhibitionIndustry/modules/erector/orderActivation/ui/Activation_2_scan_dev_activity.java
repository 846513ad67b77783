/*
 * Collects a device serial number and a check code, verifies them with the server, and then
 * activates the device for the current order. The device type comes from the launching intent and
 * defaults to "1". It chooses the hint, the title, the barcode prefix test and where the serial is
 * stored. The flow runs from check to call_back_gps_check_device, which on code 0 sends the
 * activation request, then to call_back_activite_device, which writes the serial into the shared
 * order detail and opens the next screen. Scanned barcodes return through onActivityResult and
 * must pass checkCode before they fill the serial field.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.MyApplication;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.constants.ErectorConstants;
import com.lidroid.xutils.http.RequestParams;

/**
 * Description 扫描设备条形码
 */
public class Activation_2_scan_dev_activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.e_activate_2_btn)
    private Button e_activate_2_btn;
    @ViewInject(id = R.id.iv_mine)
    private ImageView iv_mine;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.e_activate_2_sn)
    private EditText e_activate_2_sn;
    @ViewInject(id = R.id.e_activate_2_check)
    private EditText e_activate_2_check;

    private String deviceType;
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activation_2_activity);
        // A missing or empty extra falls back to type "1". Any value other than "2" gets the
        // type-1 hint and title.
        deviceType = getIntent().getStringExtra("intent_key_string");
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "1";
        }
        if (deviceType.equals("2")) {
            e_activate_2_sn.setHint("请扫描GT702 SN条形码");
            tv_title.setText(R.string.title_e_activation_702);
        } else {
            e_activate_2_sn.setHint("请扫描GT700 SN条形码");
            tv_title.setText(R.string.title_e_activation);
        }
    }

    @Override
    protected void setUpView() {
        iv_mine.setImageResource(R.drawable.common_quickmark);
        iv_back.setOnClickListener(this);
        iv_mine.setOnClickListener(this);
        iv_mine.setVisibility(View.VISIBLE);
        e_activate_2_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_mine:
                NavigatorUtil.INSTANCE.startCaptureActivityForResult(this);
                break;
            case R.id.e_activate_2_btn:
                check();
                break;
            default:
        }
    }

    private void check() {
        String sn_tmp = e_activate_2_sn.getText().toString().trim();
        String check = e_activate_2_check.getText().toString().trim();
        // Keeps only the text after the first colon, so "SN:12345" becomes "12345". Without a
        // colon, indexOf gives -1 and the whole string is kept.
        sn = sn_tmp.substring(sn_tmp.indexOf(":") + 1, sn_tmp.length());
        // The serial is validated before the check code, so at most one error toast is shown per
        // press.
        if (TextUtils.isEmpty(sn)) {
            doToast(R.string.e_activate_2_sn_error);
        }
        else if (TextUtils.isEmpty(check)) {
            doToast(R.string.e_activate_2_check_error);
        } else {
            // The order number comes from the shared order detail, which must be set before this
            // screen opens.
            String workorderNo = MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getWorkorderNo();
            RequestParams params = ParamsUtil.getGpsCheckDevice(workorderNo, deviceType, sn, check);
            httpRequest(params, BaseEntity.class, this.call_back_gps_check_device);
        }
    }

    RequestResultCallBack call_back_gps_check_device = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                String workorderNo = MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getWorkorderNo();
                RequestParams params = ParamsUtil.getActivieDevice(workorderNo, deviceType);
                // Activation is sent only after the check request returns code 0. It carries the
                // order number and device type, but not the serial.
                httpRequest(params, BaseEntity.class, call_back_activite_device);
            } else {
                doToast("设备sn或验证码错误，请联系：400-0000-000");
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            doToast(errorMsg);
        }
    };

    RequestResultCallBack call_back_activite_device = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                doToast(R.string.e_activate_2_activa_success);
                // Type 1 stores the serial as sn. It goes to install confirmation only if subSn is
                // already set; otherwise it moves on to scanning the second device. Any other type
                // stores the serial as subSn and goes straight to confirmation.
                if (deviceType.equals("1")) {
                    MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().setSn(sn);
                    if (!TextUtils.isEmpty(MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().getSubSn())) {
                        //要确认安装
                        NavigatorUtil.INSTANCE.startActivation_3_check_install_activity(Activation_2_scan_dev_activity.this);
                    } else {
                        NavigatorUtil.INSTANCE.startActivation_2_scan_dev_activity_702(Activation_2_scan_dev_activity.this);
                    }
                } else {
                    //702
                    MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo().setSubSn(sn);
                    NavigatorUtil.INSTANCE.startActivation_3_check_install_activity(Activation_2_scan_dev_activity.this);
                }
            } else {
                doToast("设备sn或验证码错误，请联系：400-0000-000");
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            doToast(errorMsg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 10002 whatever the result code, as long as data comes back; an
        // empty result text is ignored without a message.
        if (requestCode == 10002 && data != null) {
            String resultValue = data.getStringExtra("result_text");
            Logger.d(getClass().getSimpleName(), resultValue);
            if (!TextUtils.isEmpty(resultValue)) {
                // Only a code that passes checkCode replaces the serial field. The raw text,
                // including any colon part, is stored there and stripped later in check.
                if (checkCode(resultValue)) {
                    e_activate_2_sn.setText(resultValue);
                } else {
                    doToast("扫描结果有误，请扫描对应设备的条形码。");
                }
            }
        }
    }

    /**
     * Type 1 tests the first character after the first colon against three prefixes, so "X:Abc"
     * tests "A", and an empty tail fails. Other types test the first character of the whole code
     * against one prefix. The caller passes only non-empty codes, so substring(0, 1) always has a
     * character to take.
     */
    private boolean checkCode(String code) {
        boolean result = true;
        if (deviceType.equals("1")) {
            String tail = code.substring(code.indexOf(":") + 1, code.length());
            String head = tail.isEmpty() ? "" : tail.substring(0, 1);
            if (TextUtils.isEmpty(head) || (!head.equals(ErectorConstants.GT700_PREFIX_1) && !head.equals(ErectorConstants.GT700_PREFIX_2) && !head.equals(ErectorConstants.GT700_PREFIX_3))) {
                result = false;
            }
        } else {
            String head = code.substring(0, 1);
            if (TextUtils.isEmpty(head) || !head.equals(ErectorConstants.GT702_PREFIX_1)) {
                result = false;
            }
        }
        return result;
    }
}
