/*
 * Second registration step: the user requests an SMS code for a merchant's phone, enters it and
 * has the server verify it before moving on to password setup. The intent extras supply
 * everything: "firstName" for the shown provider name, "phoneNum" for the phone that is called and
 * sent the code, and "phoneNumE", which goes to both server calls. A TimeButton guards code
 * requests and is reset whenever the send fails. On a verified code, the full extras bundle is
 * passed on to the password screen.
 */
package com.branefen.exhibitionIndustry.modules.register.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.component.timeButton.TimeButton;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class RegisterValidateActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarListener {
    private EditText mEdCode;
    private TextView register_provider_name;
    private TimeButton register_validate_btn_get_code;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_validate_code);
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

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void setUpView() {
        initTopView();
        register_provider_name = (TextView) findViewById(R.id.register_provider_name);
        // "firstName" is spelled with a capital N here; a tap on this name also dials the phone
        // from the "phoneNum" extra.
        register_provider_name.setText(getIntent().getStringExtra("firstName"));
        register_provider_name.setOnClickListener(this);
        findViewById(R.id.register_validate_btn_submit).setOnClickListener(this);
        findViewById(R.id.register_call_provider).setOnClickListener(this);
        mEdCode = (EditText) findViewById(R.id.register_validate_check);
        mEdCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows the field's raw text, so spaces alone enable it;
                // validateParams then rejects them on submit.
                if (TextUtils.isEmpty(mEdCode.getText())) {
                    findViewById(R.id.register_validate_btn_submit).setEnabled(false);
                } else {
                    findViewById(R.id.register_validate_btn_submit).setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        register_validate_btn_get_code = (TimeButton) findViewById(R.id.register_validate_btn_get_code);
        register_validate_btn_get_code.setOnClickListener(this);

        // The countdown length passed is 120 × 1000 = 120000. Setters are chained because each
        // returns the button.
        register_validate_btn_get_code.setTextAfter(getString(R.string.forget_btn_get_code_hint_after)).setTextBefore(getString(R.string.forget_btn_get_code_hint_1)).setLenght(120 * 1000);

        // Marks step two of the registration header as done by swapping its icon and text colour.
        setTopBar();
    }

    private void initTopView() {
        CommonTopBarView commonTopBarView = (CommonTopBarView) findViewById(R.id.topbar);
        commonTopBarView.setListener(this);
        commonTopBarView.setLeftText(R.string.common_register);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_validate_btn_submit:
                goNext();
                break;
            case R.id.register_validate_btn_get_code:
                getCode();
                break;
            case R.id.register_call_provider:
            case R.id.register_provider_name:
                // Both the call button and the provider name dial the same "phoneNum" extra.
                callPhone(getIntent().getStringExtra("phoneNum"));
                break;
        }
    }

    private void goNext() {
        // Stops on a blank code so no request is sent; valid input goes straight to validateCode.
        if (!validateParams()) {
            return;
        }
        validateCode();
    }

    private void validateCode() {
        Intent intent = getIntent();
        String serverPhone = intent.getStringExtra("phoneNum");
        // Sends "phoneNumE", the code as typed without trimming, and the "phoneNum" extra; " 123"
        // is sent with its leading space.
        httpPost(ParamsUtil.verificationMerchantCode(getIntent().getStringExtra("phoneNumE"), mEdCode.getText().toString(), serverPhone), BaseEntity.class, validateCallBack);
    }

    RequestResultCallBack validateCallBack = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String msg) {
            if (baseEntity.getCode() == 0) {
                // The whole extras bundle is forwarded, so the next screen gets the same phone and
                // name values this one received.
                NavigatorUtil.INSTANCE.startPwdSetupActivity(RegisterValidateActivity.this, getIntent().getExtras());
            } else {
                doToast(baseEntity.getMessage());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            doToast(msg);
        }
    };

    private void goBack() {
        finish();
    }

    /**
     * Sets the step-two icon to its complete image and its label to the colour resource
     * color_0869ca.
     */
    private void setTopBar() {
        ((ImageView) findViewById(R.id.common_register_sept2_icon)).setImageResource(R.drawable.register_sept2_complete);
        ((TextView) findViewById(R.id.common_register_sept2_text)).setTextColor(getResources().getColor(R.color.color_0869ca));
    }

    private boolean validateParams() {
        // Trims before comparing, so input made only of whitespace counts as empty and shows
        // register_code_error.
        if (mEdCode.getEditableText().toString().trim().equals("")) {
            doToast(R.string.register_code_error);
            return false;
        }
        return true;
    }

    private void getCode() {
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        String phoneE = getIntent().getStringExtra("phoneNumE");
        // The phone in "phoneNum" is stored in the field before the request. The call passes 2 and
        // an empty string as the last argument, alongside "phoneNumE".
        httpPost(ParamsUtil.sendVerCode(phoneNum, 2, phoneE, ""), BaseEntity.class, getCodeCallBack);
    }

    RequestResultCallBack getCodeCallBack = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String msg) {
            if (baseEntity.getCode() == 0) {
                // Re-reads "phoneNum" so the toast names the phone the code went to.
                phoneNum = getIntent().getStringExtra("phoneNum");
                String tip = "短信安全码已发送至商户手机" + phoneNum + ",请在30分钟内完成输入验证，您可以直接拨打电话索要。";
                doToast(tip);
            } else {
                // A non-zero code shows no message; the button is only reset with setInit and
                // clearTimer so another code can be requested.
                register_validate_btn_get_code.setInit();
                register_validate_btn_get_code.clearTimer();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Network or server failure shows the message and resets the button the same way as a
            // rejected request.
            doToast(msg);
            register_validate_btn_get_code.setInit();
            register_validate_btn_get_code.clearTimer();
        }
    };

    @Override
    public void onLeftClick() {
        goBack();
    }

    @Override
    public void onRightClick() {

    }
}
