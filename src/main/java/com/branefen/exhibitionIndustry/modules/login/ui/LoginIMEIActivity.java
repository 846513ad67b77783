/*
 * Second login step, reached when the password login returns code 123. It takes the account and
 * plain password from intent extras, lets the user request a verification code for that account,
 * then resends the full login with the entered code. On a successful reply with login type "1", it
 * opens the order screen, returns RESULT_OK so LoginActivity finishes as well, and finishes
 * itself.
 */
package com.branefen.exhibitionIndustry.modules.login.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.component.timeButton.TimeButton;
import com.branefen.core_architecture.encryption.DES;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.DeviceUtil;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.modules.account.model.AccountModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 *  验证码登录界面
 */
public class LoginIMEIActivity extends BaseActivity implements CommonTopBarView.TopBarListener, View.OnClickListener, RequestResultCallBack {
    private final String tag = LoginIMEIActivity.class.getSimpleName();

    @ViewInject(id = R.id.login_imei_ll_text)
    private LinearLayout login_imei_ll_text;//重置登录验证码
    @ViewInject(id = R.id.login_imei_ll_tele)
    private LinearLayout login_imei_ll_tele;//重置登录验证码已发出
    @ViewInject(id = R.id.login_imei_tv_et_imei)
    private EditText login_imei_tv_et_imei;
    @ViewInject(id = R.id.login_imei_btn_check)
    private TimeButton login_imei_btn_check;
    @ViewInject(id = R.id.login_imei_btn_commit)
    private Button login_imei_btn_commit;
    @ViewInject(id = R.id.login_imei_tv_tele)
    private TextView login_imei_tv_tele;//手机号码
    private String account;
    private String pwd;
    private String check_code;

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_input_check_code_activity);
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
        // Both values are null if the extras are missing. They are read only later, when the code
        // and login requests are built.
        account = getIntent().getStringExtra("account");
        pwd = getIntent().getStringExtra("pwd");
        login_imei_btn_check.setOnClickListener(this);
        // Paired with the onDestroy call on the same button in this activity's onDestroy. The two
        // text setters below give the labels shown during and before the countdown.
        login_imei_btn_check.onCreate(tag);
        login_imei_btn_commit.setOnClickListener(this);
        login_imei_btn_check.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码");

    }

    private void initTopView() {
        CommonTopBarView topbar = (CommonTopBarView) findViewById(R.id.topbar);
        topbar.setListener(this);
        topbar.setLeftText("登录验证");
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (login_imei_btn_check != null) {
            login_imei_btn_check.onDestroy();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_imei_btn_check:// 重试
                getCode();
                break;
            case R.id.login_imei_btn_commit:
                validate();
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The code request carries only the account. On code 0 the hint row is swapped for the row
        // showing the account the code was sent to; any other code shows the server message.
        Map<String, String> checkCodeparams = ParamsUtil.getCheckCode(account);
        httpPost(checkCodeparams, BaseEntity.class, callBack_getCode);
    }

    /**
     * 发送验证码
     */
    RequestResultCallBack callBack_getCode = new RequestResultCallBack() {

        @Override
        public void onSuccess(BaseEntity baseEntity, String flag) {
            if (baseEntity.getCode() == 0) {
                doToast(R.string.forget_sent_check_success);
                login_imei_ll_tele.setVisibility(View.VISIBLE);
                login_imei_ll_text.setVisibility(View.GONE);
                login_imei_tv_tele.setText(account);
            } else {
                doToast(baseEntity.getMessage());
            }
        }

        @Override
        public void onFailure(int errorType, String msg) {
            doToast(msg);
        }
    };

    /**
     * 验证码确认
     */
    private void validate() {

        // An empty or whitespace-only entry shows a prompt and sends nothing.
        check_code = login_imei_tv_et_imei.getText().toString().trim();

        if (!TextUtils.isEmpty(check_code)) {
            toLogin(account, pwd, check_code);
        } else {
            doToast("请输入验证码");
        }

    }

    /**
     * 登录接口
     *
     * @param account
     * @param pwd
     * @param check_code
     */
    private void toLogin(String account, String pwd, String check_code) {


        // Same request as LoginActivity.toLogin, except the entered code is passed as the last
        // parameter. If encryption throws, pwd_encode stays null and is still sent.
        String imei = DeviceUtil.getDeviceId(this);

        String pwd_encode = null;// des加密
        try {
            pwd_encode = DES.encrypt(pwd, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String accountType = "";
        if (mFormatValidationTools.isEmail(account)) {
            accountType = "2";
        } else {
            accountType = "1";
        }

        Map<String, String> params = ParamsUtil.getLoginParam(account, pwd_encode, accountType, imei, check_code);
        // The loading dialog has no message here, and both onSuccess and onFailure close it.
        showLoadingDialog(null);
        httpPost(params, AccountModel.class, this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, String flag) {
        closeLoadingDialog();
        // The user is saved on code 0 whatever the login type, but only type "1" navigates, sets
        // RESULT_OK and finishes. Other types leave this screen open.
        if (baseEntity.getCode() == 0) {
            AccountModel accountModel = (AccountModel) baseEntity;
            // 只在记住密码时保存密码(登录页填写与自动登录要用)
            accountModel.setPassword(GLApplication.getInstance().mConfigHelper.getRemberPwd() ? pwd : "");

            // The password kept is the plain extra received from LoginActivity, or blank when
            // remember is off.
            saveUserMsg(accountModel);

            if (accountModel.getLoginType().equals("1")) {
                NavigatorUtil.INSTANCE.startApplyOrderActivity(this, false);
                setResult(RESULT_OK);
                finish();
            }


        } else if (baseEntity.getCode() != 123) {
            doToast(baseEntity.getMessage());
        }
    }

    @Override
    public void onFailure(int errorType, String msg) {
        closeLoadingDialog();
        doToast(msg);
    }
}
