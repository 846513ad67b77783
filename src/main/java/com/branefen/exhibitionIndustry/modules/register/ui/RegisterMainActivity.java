/*
 * Collects an installer's registration details (name, province, service provider, phone and SMS
 * code) and hands them to the password step. Province and provider come back from two picker
 * activities through onActivityResult, told apart by CODE_AREA and CODE_PROVIDER, and are stored
 * in registerModel and providerPhone. The code button is enabled only while the phone field holds
 * text that passes the phone-format check. Submitting runs validate, copies name and phone into
 * registerModel, and asks the server to verify the code. Only a zero result code starts the
 * password screen, with the model in a Bundle.
 */
package com.branefen.exhibitionIndustry.modules.register.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.component.timeButton.TimeButton;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.modules.register.model.RegisterModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterMainActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarListener {

    /**
     * Used as the log tag, and also passed to TimeButton.onCreate in setUpView.
     */
    private final String tag = RegisterMainActivity.class.getSimpleName();

    private TimeButton register_btn_get_code;
    private EditText mEdCode;
    private EditText mEdPhone;
    private EditText mEdName;
    private TextView mTvArea;
    private TextView mTvProvider;

    /**
     * Request codes for the two pickers; onActivityResult routes each result by the value it was
     * started with.
     */
    private final int CODE_AREA = 0;
    private final int CODE_PROVIDER = 1;

    /**
     * Accumulates the selections across picker results and is later passed whole to the password
     * screen; validate and goProviderSelect treat province and merchant ids of -1 as not yet
     * chosen.
     */
    public RegisterModel registerModel = new RegisterModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_main_activity);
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
        initTopView();
        findViewById(R.id.register_btn_submit).setOnClickListener(this);
        findViewById(R.id.rl_register_area).setOnClickListener(this);
        findViewById(R.id.rl_register_provider).setOnClickListener(this);
        mEdCode = (EditText) findViewById(R.id.register_et_check);
        mEdName = (EditText) findViewById(R.id.ed_register_name);
        mEdPhone = (EditText) findViewById(R.id.ed_register_phone);
        mTvArea = (TextView) findViewById(R.id.tv_register_area);
        mTvProvider = (TextView) findViewById(R.id.tv_register_provider);
        register_btn_get_code = (TimeButton) findViewById(R.id.register_btn_get_code);
        register_btn_get_code.setOnClickListener(this);
        // Starts disabled; the phone watcher below is the only code here that enables it.
        register_btn_get_code.setEnabled(false);
        register_btn_get_code.setTextAfter(getString(R.string.forget_btn_get_code_hint_after)).setTextBefore(getString(R.string.forget_btn_get_code_hint));
        // Paired with the onDestroy call on the same button in this activity's onDestroy.
        register_btn_get_code.onCreate(tag);
        mEdPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit to the phone clears the typed code, so a code requested for an
                // earlier number is not submitted with the new one.
                mEdCode.setText("");
                // Each keystroke re-evaluates from scratch: the button is enabled only when the
                // text is non-empty and passes isChinaTelephoneNum.
                if (TextUtils.isEmpty(mEdPhone.getText().toString())) {
                    register_btn_get_code.setEnabled(false);
                } else if (!mFormatValidationTools.isChinaTelephoneNum(mEdPhone.getText().toString())) {
                    register_btn_get_code.setEnabled(false);
                } else {
                    register_btn_get_code.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initTopView() {
        CommonTopBarView titleView = (CommonTopBarView) findViewById(R.id.topbar);
        titleView.setListener(this);
        titleView.setLeftText(R.string.common_register);
    }

    @Override
    public void onLeftClick() {
        goBack();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the button is only assigned in setUpView.
        if (register_btn_get_code != null) {
            register_btn_get_code.onDestroy();
        }
    }

    /**
     * 发送验证码
     */
    RequestResultCallBack getCodeCallBack = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity entity, String result) {
            // A zero result code means the code was sent; any other code, or a transport failure
            // in onFailure, shows the message and returns the button to its initial state with its
            // timer cleared, so the user can ask again.
            if (entity.getCode() == 0)
                doToast("验证码发送成功，请留意短信。");
            else {
                doToast(entity.getMessage());
                register_btn_get_code.setInit();
                register_btn_get_code.clearTimer();
            }
        }

        @Override
        public void onFailure(int statusCode, String mess) {
            register_btn_get_code.setInit();
            register_btn_get_code.clearTimer();
            doToast(mess);
        }
    };

    /**
     * 短信验证码验证返回
     */
    RequestResultCallBack validateCallBack = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity entity, String result) {
            // Only a zero code advances to the password screen; otherwise the server's message is
            // shown and the user stays on this form.
            if (entity.getCode() == 0) {
                onValidateCodeSuccess();
            } else {
                doToast(entity.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, String mess) {
            doToast(mess);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn_submit:
                goNext();
                break;
            case R.id.register_btn_get_code:
                getCode();
                break;
            case R.id.rl_register_area:
                goAreaSelect();
                break;
            case R.id.rl_register_provider:
                goProviderSelect();
                break;
        }
    }

    private void getCode() {
        // Sends the typed phone together with providerPhone and an empty last argument;
        // providerPhone is still empty if no provider has been picked yet or the province was
        // changed. The same builder in RegisterPwdActivity passes 2 where this passes 1.
        httpPost(ParamsUtil.sendVerCode(mEdPhone.getText().toString(), 1, providerPhone,""), BaseEntity.class, getCodeCallBack);
    }

    private void goNext() {
        // 非空校验
        if (validate()) {
            // The model is filled before the verification request, so it already carries name and
            // phone when onValidateCodeSuccess bundles it.
            registerModel.setInstallerName(mEdName.getText().toString().trim());
            registerModel.setBindMobile(mEdPhone.getText().toString().trim());
            validateCode();
        }

    }

    private void validateCode() {
        // Sends the phone and code as typed, while validate checked trimmed copies.
        httpPost(ParamsUtil.efficacyVerCode(mEdPhone.getText().toString(), mEdCode.getText().toString()), BaseEntity.class, validateCallBack);
    }

    public void onValidateCodeSuccess() {
        // 跳转设置密码
        Bundle bd = new Bundle();
        // phoneNum carries the provider's number (merchantNum), not the user's; userPhoneNum is
        // the typed phone. RegisterPwdActivity reads these two keys and the model under the
        // class's simple name.
        bd.putString("phoneNum", registerModel.getMerchantNum());
        bd.putString("userPhoneNum",mEdPhone.getText().toString());
        bd.putSerializable(RegisterModel.class.getSimpleName(), registerModel);
        NavigatorUtil.INSTANCE.startPwdSetupActivity(this, bd);
    }

    private void goBack() {
        finish();
    }

    private void goAreaSelect() {
        NavigatorUtil.INSTANCE.startAreaSelectActivity(this, CODE_AREA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "onActivityResult = " + requestCode + " -- " + resultCode);

        // Results apply only with RESULT_OK; a cancelled picker leaves the form as it was.
        if (requestCode == CODE_AREA && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");

            // A missing id extra yields -1, which validate then reports as no province chosen.
            registerModel.setProvinceId(data.getIntExtra("id",-1));
            registerModel.setProvinceName(data.getStringExtra("name"));

            mTvArea.setText(name);

            // 重置服务商
            registerModel.setMerchantId(-1);
            // The provider list is fetched per province in goProviderSelect, so an earlier
            // provider choice and its phone no longer fit and are dropped together.
            providerPhone = "";
            mTvProvider.setText("");
        } else if (requestCode == CODE_PROVIDER && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String firstname = data.getStringExtra("firstname");
            // The provider's phone is kept both in providerPhone, which getCode uses, and in the
            // model as merchantNum, which becomes the phoneNum extra for the password screen.
            providerPhone = data.getStringExtra("phoneNum");

            registerModel.setMerchantId(data.getIntExtra("id",-1));
            registerModel.setMerchantName(name);
            registerModel.setFirstMerchantName(firstname);
            registerModel.setMerchantNum(providerPhone);

            mTvProvider.setText(name);
        }
    }

    private void goProviderSelect() {
        Logger.d(tag, "id " + registerModel.getProvinceId());
        // A province is required first because its id is passed to the provider list as a string;
        // for example, id 11 is sent as "11".
        if (registerModel.getProvinceId() != -1)
            NavigatorUtil.INSTANCE.startCityProviderActivity(this, false, CODE_PROVIDER, String.valueOf(registerModel.getProvinceId()), null, null);
        else
            doToast("请先选择省份");
    }

    /**
     * Phone of the selected provider. It is empty until a provider result arrives, and is reset to
     * empty whenever a new province is picked.
     */
    private String providerPhone = "";

    /**
     * Checks fields in screen order and stops at the first failure with a toast, so one submit
     * shows at most one message.
     */
    private boolean validate() {
        // 姓名
        String str = mEdName.getEditableText().toString().trim();
        if (str.equals("")) {
            doToast(R.string.register_name_error);
            return false;
        }
        // The whole trimmed name must be one or more ASCII letters or characters in U+4E00 to
        // U+9FA5, since both ends are anchored. For example, "abc" passes, while "ab1" and "a b"
        // fail on the digit or the inner space.
        Pattern p = Pattern.compile("^([A-Za-z]|[\u4E00-\u9FA5])+$");
        Matcher m = p.matcher(str);
        if (!m.find()) {
            doToast("用户名不允许输入特殊符号！");
            return false;
        }
        // 省份
        if (registerModel.getProvinceId() == -1) {
            doToast(R.string.register_province_error);
            return false;
        }

        // 服务商
        if (registerModel.getMerchantId() == -1) {
            doToast(R.string.register_fuwushang_error);
            return false;
        }

        // 手机
        str = mEdPhone.getEditableText().toString().trim();
        // Empty text is caught first so the format check only sees non-empty input; both cases
        // share one message.
        if (str.equals("") || !mFormatValidationTools.isChinaTelephoneNum(str)) {
            doToast(R.string.register_phone_error);
            return false;
        }

        // 验证码
        str = mEdCode.getEditableText().toString().trim();
        // Only presence is checked here; whether the code is correct is decided by the server in
        // validateCode.
        if (str.equals("")) {
            doToast(R.string.register_code_error);
            return false;
        }


        return true;
    }
}
