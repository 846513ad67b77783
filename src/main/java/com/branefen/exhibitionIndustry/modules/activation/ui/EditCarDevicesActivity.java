/*
 * Lets the user rebind a vehicle to a new device. Typing a full 17-character frame number sends a
 * server query; its reply fills the old IMEI field and sets isExists. The right top-bar action
 * runs verifyData, and only if every check passes does it post the frame number with the new IMEI;
 * success finishes the screen. The two RequestResultCallBack fields share isExists and the loading
 * dialog with the methods that start each request.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.modules.activation.model.QueryCarDeviceModel;
import com.jaeger.library.StatusBarUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditCarDevicesActivity extends BaseActivity implements CommonTopBarView.TopBarListener {

    private EditText mEdCarNo, mEdIMEINew, mEdIMEIOld;
    private TextView mTvCarError, mTvIMEIError;
    /**
     * True only after the most recent device query returned code 0; verifyData refuses to proceed
     * while it is false, so the frame number must first be looked up successfully.
     */
    private boolean isExists = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car_devices_layout);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
        CommonTopBarView mTopBar = findViewById(R.id.topbar);
        mTopBar.setListener(this);
        mTopBar.setLeftText("更换车机");
        mTopBar.setRightText("下一步");
    }

    @Override
    protected void setUpView() {
        mEdCarNo = findViewById(R.id.ed_edit_car_no);
        mEdIMEINew = findViewById(R.id.ed_edit_car_imei_new);
        mEdIMEIOld = findViewById(R.id.ed_edit_car_imei_old);
        mTvCarError = findViewById(R.id.tv_edit_car_no_error);
        mTvIMEIError = findViewById(R.id.tv_edit_car_imei_error);
        mEdCarNo.addTextChangedListener(mNoWatcher);
        // Both fields accept only letters and digits; the frame number is capped at 17 characters
        // and the new IMEI at 15, the exact lengths verifyData later demands.
        mEdCarNo.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(17)});
        mEdIMEINew.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(15)});
    }

    /**
     * Rejects a whole insertion if any of its characters is not a letter or digit. Returning an
     * empty string drops the entire change, so pasting "AB-12" inserts nothing, while returning
     * null keeps the text as typed. Character.isLetterOrDigit also accepts non-Latin letters.
     */
    static InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    TextWatcher mNoWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Queries each time a change leaves exactly 17 characters, which the length filter
            // makes the maximum; replacing one character in a full field therefore sends another
            // query.
            if (s.length() == 17) {
                String vin = mEdCarNo.getEditableText().toString().trim();
                getDeviceInfo(vin);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void getDeviceInfo(String vin) {
        showLoadingDialog(R.string.common_querying);
        httpPost(ParamsUtil.queryCarDevice(vin), QueryCarDeviceModel.class, callback_get_device);
    }

    RequestResultCallBack callback_get_device = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String jsonResponse) {
            closeLoadingDialog();
            // Code 0 means the server found this frame number; the cast relies on getDeviceInfo
            // having asked httpPost for QueryCarDeviceModel.
            if (result.getCode() == 0) {
                isExists = true;
                setData((QueryCarDeviceModel) result);
            } else {
                isExists = false;
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errno, String strMsg) {
            isExists = false;
            closeLoadingDialog();
            doToast(strMsg);
        }
    };

    private void setData(QueryCarDeviceModel model) {
        mEdIMEIOld.setText(model.getImei());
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
            editCarDevice();
        }
    }

    private boolean verifyData() {
        String no = mEdCarNo.getEditableText().toString().trim();
        String imei_new = mEdIMEINew.getEditableText().toString().trim();
        String imei_old = mEdIMEIOld.getEditableText().toString().trim();
        boolean isOk = true;
        // Every check runs without returning early, so both error labels are refreshed in one
        // pass. For example, a looked-up 17-character number with a 14-digit IMEI hides the frame
        // error, shows the IMEI error and returns false.
        if (!isExists || no.length() != 17) {
            mTvCarError.setVisibility(View.VISIBLE);
            isOk = false;
        } else {
            if (!checkCarNo(no)) {
                mTvCarError.setVisibility(View.VISIBLE);
                isOk = false;
            } else mTvCarError.setVisibility(View.GONE);
        }
        if (imei_new.length() != 15) {
            mTvIMEIError.setVisibility(View.VISIBLE);
            isOk = false;
        } else {
            mTvIMEIError.setVisibility(View.GONE);
        }
        // Compared even when the old IMEI field is empty, in which case an empty new IMEI also
        // triggers this toast alongside the length error.
        if (imei_new.equals(imei_old)) {
            doToast("新的IMEI不能与旧的IMEI相同");
            isOk = false;
        }
        return isOk;
    }

    // A frame number made only of letters or only of digits is rejected
    static boolean checkCarNo(String no) {
        Matcher m = null;
        // With a 17-character input, ^[a-zA-Z]{17} matches only an all-letter string and \d{17}
        // only an all-digit one, so a mix such as LSVAB12345C678901 returns true.
        Pattern pattern = Pattern.compile("^[a-zA-Z]{17}");
        m = pattern.matcher(no);
        if (m.find()) return false;
        pattern = Pattern.compile("\\d{17}");
        m = pattern.matcher(no);
        if (m.find()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void editCarDevice() {
        showLoadingDialog("修改绑定中");
        String imei = mEdIMEINew.getEditableText().toString().trim();
        String vin = mEdCarNo.getEditableText().toString().trim();
        // Sends the trimmed frame number and new IMEI; the old IMEI is used only locally, in
        // verifyData.
        httpPost(ParamsUtil.getEditCarDevice(vin, imei), BaseEntity.class, callBack_edit);
    }

    RequestResultCallBack callBack_edit = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String jsonResponse) {
            closeLoadingDialog();
            // Closes the screen only on code 0; any other code keeps the form open and shows the
            // server message so the user can try again.
            if (result.getCode() == 0) {
                doToast("更改绑定成功");
                finish();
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
}
