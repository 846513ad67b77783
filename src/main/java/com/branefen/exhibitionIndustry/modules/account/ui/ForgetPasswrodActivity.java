package com.branefen.exhibitionIndustry.modules.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.component.timeButton.TimeButton;
import com.branefen.core_architecture.encryption.DES;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码：以手机号与短信验证码重设密码，成功后回到登录页
 */
public class ForgetPasswrodActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarListener {

    private final String tag = ForgetPasswrodActivity.class.getSimpleName();

    @ViewInject(id = R.id.ed_forget_phone)
    private EditText mEdPhone;
    @ViewInject(id = R.id.ed_forget_code)
    private EditText mEdCode;
    @ViewInject(id = R.id.ed_forget_pwd)
    private EditText mEdPwd1;
    @ViewInject(id = R.id.ed_forget_pwd_again)
    private EditText mEdPwd2;
    @ViewInject(id = R.id.tb_forget_get_code)
    private TimeButton mTbGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);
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
        findViewById(R.id.btn_forget_commit).setOnClickListener(this);
        mTbGetCode.setOnClickListener(this);
        mTbGetCode.setTextAfter(getString(R.string.forget_btn_get_code_hint_after)).setTextBefore(getString(R.string.forget_btn_get_code_hint_1));
        // The tag passed to the countdown button's onCreate is the one onDestroy pairs with.
        mTbGetCode.onCreate(tag);
    }

    private void initTopView() {
        CommonTopBarView topView = (CommonTopBarView) findViewById(R.id.topbar);
        topView.setListener(this);
        topView.hideTopRightBar();
        topView.setLeftText("忘记密码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the injected view may be missing if setup did not finish.
        if (mTbGetCode != null) {
            mTbGetCode.onDestroy();
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        // 右侧按钮已隐藏
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_forget_get_code:
                getCode();
                break;
            case R.id.btn_forget_commit:
                if (validateParams()) {
                    resetPassword();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = mEdPhone.getText().toString().trim();
        // The number is trimmed, so spaces around it do not make it invalid.
        if (!mFormatValidationTools.isChinaTelephoneNum(phone)) {
            // 点击时已开始倒计时，手机号不正确时恢复
            mTbGetCode.setInit();
            doToast("请输入正确的手机号码");
            return;
        }
        httpPost(ParamsUtil.getSMSCode(phone), BaseEntity.class, callBack_getCode);
    }

    /**
     * Checks run in this order and only the first failure is shown. Passwords are trimmed and must
     * be 6 to 16 characters.
     */
    private boolean validateParams() {
        String phone = mEdPhone.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();
        String pwd1 = mEdPwd1.getText().toString().trim();
        String pwd2 = mEdPwd2.getText().toString().trim();
        if (!mFormatValidationTools.isChinaTelephoneNum(phone)) {
            doToast("请输入正确的手机号码");
            return false;
        }
        if (code.isEmpty()) {
            doToast("请输入验证码");
            return false;
        }
        if (pwd1.isEmpty()) {
            doToast(R.string.register_pwd_error);
            return false;
        }
        if (pwd2.isEmpty()) {
            doToast(R.string.register_pwdConfim_error);
            return false;
        }
        // Both fields are checked, so a short confirmation is reported here rather than as a
        // mismatch.
        if (!mFormatValidationTools.checkStrLenRight(pwd1, 6, 16)
                || !mFormatValidationTools.checkStrLenRight(pwd2, 6, 16)) {
            doToast(R.string.forget_new_hint_1);
            return false;
        }
        if (!pwd1.equals(pwd2)) {
            doToast(R.string.account_modify_pw_not_same);
            return false;
        }
        return true;
    }

    /**
     * 重设密码，密码DES加密
     */
    private void resetPassword() {
        // The fields are read and trimmed the same way as in validateParams, so the submitted
        // values are the ones that passed the checks.
        String phone = mEdPhone.getText().toString().trim();
        String code = mEdCode.getText().toString().trim();
        try {
            // Encryption runs before the loading dialog, so a failure here leaves no dialog open.
            // The user only sees the log entry.
            String pwd = DES.encrypt(mEdPwd1.getText().toString().trim(), "YOUR_DES_KEY");
            showLoadingDialog("提交中，请稍后");
            httpPost(ParamsUtil.resetPassword(phone, code, pwd), BaseEntity.class, callBack_reset);
        } catch (Exception e) {
            Logger.e(tag, "密码加密失败:" + e.getMessage());
        }
    }

    /**
     * 获取验证码请求
     */
    RequestResultCallBack callBack_getCode = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String jsonResponse) {
            // A code of 0 means the SMS was sent. The countdown keeps running.
            if (baseEntity.getCode() == 0) {
                doToast(R.string.forget_sent_check_success);
            } else {
                // Resetting the button lets the user ask for a code again at once.
                mTbGetCode.setInit();
                doToast(baseEntity.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            mTbGetCode.setInit();
            doToast(msg);
        }
    };

    /**
     * 重设密码请求
     */
    RequestResultCallBack callBack_reset = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String jsonResponse) {
            // The dialog is closed before the result is checked, so it closes on every outcome.
            closeLoadingDialog();
            if (baseEntity.getCode() == 0) {
                doToast("密码重设成功，请登录");
                // 本页只由登录页打开，关闭后回到登录页
                finish();
            } else {
                // On failure the page stays open, so the user can correct the input and submit
                // again.
                doToast(baseEntity.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            closeLoadingDialog();
            doToast(msg);
        }
    };
}
