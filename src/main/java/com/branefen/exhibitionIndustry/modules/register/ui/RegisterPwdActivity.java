/*
 * Final registration step: takes the password twice, registers the installer, then sends a
 * notification SMS and opens the login screen. setUpView reads the RegisterModel and the two phone
 * numbers that RegisterMainActivity put in the Bundle. Submitting runs validateParams,
 * DES-encrypts the password and posts the registration built from the model; only a zero result
 * code leads on to sendMsg. The SMS callback opens login whether that request succeeds or fails,
 * since registration has already succeeded by then.
 */
package com.branefen.exhibitionIndustry.modules.register.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.encryption.DES;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.modules.register.model.RegisterModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarListener {
    private final String TAG = RegisterPwdActivity.class.getSimpleName();
    private EditText mEdPwd1;
    private EditText mEdPwd2;
    /**
     * Provider's number from the "phoneNum" extra; used as the first argument of the notification
     * SMS.
     */
    private String mProviderNum;
    /**
     * User's phone from the "userPhoneNum" extra.
     */
    private String mUserNum;
    /**
     * Model filled on the previous screen; register and sendMsg both read it, so they expect the
     * extras to have been present.
     */
    private RegisterModel mRegisterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_setup_pwd);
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
        Bundle bd = getIntent().getExtras();
        // Without extras the three fields stay null.
        if (bd != null) {
            mRegisterModel = (RegisterModel) bd.getSerializable(RegisterModel.class.getSimpleName());
            mProviderNum = bd.getString("phoneNum");
            mUserNum = bd.getString("userPhoneNum");
        }
        initTopView();
        findViewById(R.id.register_pwd_btn_submit).setOnClickListener(this);
        mEdPwd1 = (EditText) findViewById(R.id.register_pwd);
        mEdPwd2 = (EditText) findViewById(R.id.register_pwd_comfim);
        // Marks step two of the step indicator as complete by swapping its icon and text colour.
        setTopBar();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_pwd_btn_submit:
                goNext();
                break;
        }
    }

    private void goBack() {
        finish();
    }

    private void goNext() {
        // 参数校验
        if (validateParams()) {
            register();
        }
    }

    private void register() {
        try {
            // Encrypts the field text as typed, not the trimmed value that validateParams checked,
            // using DES under a key written in the code.
            String encryptedPwd = DES.encrypt(mEdPwd1.getText().toString(), "YOUR_DES_KEY");
            // Sends the model's name, provider id and name, version, province id and name, and
            // bound phone, together with the encrypted password. The model's first merchant name
            // and merchant number are not part of this request.
            httpPost(ParamsUtil.registerInstaller(mRegisterModel.getInstallerName(), mRegisterModel.getMerchantId(),
                    mRegisterModel.getMerchantName(), mRegisterModel.getCurrentVersion(), mRegisterModel.getProvinceId(),
                    mRegisterModel.getProvinceName(), mRegisterModel.getBindMobile(), encryptedPwd), BaseEntity.class, callback_pwd);

        } catch (Exception e) {
            // Any exception ends the attempt here: no request is sent and no message is shown.
            e.printStackTrace();
        }
    }

    private void setTopBar() {
        ImageView stepIcon = (ImageView) findViewById(R.id.common_register_sept2_icon);
        stepIcon.setImageResource(R.drawable.register_sept2_complete);
        TextView stepText = (TextView) findViewById(R.id.common_register_sept2_text);
        stepText.setTextColor(getResources().getColor(R.color.color_0869ca));
    }


    /**
     * 业务请求回调 - 密码
     */
    RequestResultCallBack callback_pwd = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity entity, String result) {
            // The notification SMS is sent only after the server confirms registration with code
            // 0.
            if (entity.getCode() == 0) {
                sendMsg();
            } else {
                doToast(entity.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, String mess) {
            doToast(mess);
        }
    };


    private boolean validateParams() {
        String pwd1 = mEdPwd1.getEditableText().toString().trim();
        String pwd2 = mEdPwd2.getEditableText().toString().trim();

        // Order decides the message: emptiness is reported before length, and length before
        // mismatch. For example, "abc" and "abcd" fail on length, not on mismatch.
        if (pwd1.equals("")) {
            doToast(R.string.register_pwd_error);
            return false;
        }

        if (pwd2.equals("")) {
            doToast(R.string.register_pwdConfim_error);
            return false;
        }

        // Both entries get the same 6 to 16 length check, so the message is identical whichever
        // field is out of range.
        if (!mFormatValidationTools.checkStrLenRight(pwd1, 6, 16)) {
            doToast("密码必须为6-16位数字、字母");
            return false;
        }

        if (!mFormatValidationTools.checkStrLenRight(pwd2, 6, 16)) {
            doToast("密码必须为6-16位数字、字母");
            return false;
        }

        if (!pwd1.equals(pwd2)) {
            doToast(R.string.register_pwd_not_match);
            return false;
        }

        return true;
    }

    private void sendMsg() {
        // 发送通知短信参数组装
        Map<String, String> paramsMap = ParamsUtil.sendVerCode(mProviderNum, 2, mUserNum, mRegisterModel.getInstallerName());
        Logger.d(TAG, "install name = " + mRegisterModel.getInstallerName());
        // 发送通知短信
        httpPost(paramsMap, BaseEntity.class, sendMsgCallBack);
    }


    /**
     * 发送短信
     */
    RequestResultCallBack sendMsgCallBack = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity entity, String msg) {
            // The entity's result code is not inspected; reaching onSuccess is enough to show
            // success and open login.
            Logger.d(TAG, "发送通知短信回调返回:" + msg);
            doToast("注册成功，请登录");

            // 短信发送成功后跳转到登录页面
            NavigatorUtil.INSTANCE.startLoginActivity(RegisterPwdActivity.this, true);
        }

        @Override
        public void onFailure(int statusCode, String mess) {
            // The failure is only logged. The user sees the same success message because the
            // registration request had already returned code 0.
            Logger.e(TAG, "发送短信失败:" + mess);
            doToast("注册成功，请登录");
            // 短信发送失败也跳转到登录页面
            NavigatorUtil.INSTANCE.startLoginActivity(RegisterPwdActivity.this, true);
        }
    };
}
