/*
 * Password sign-in screen. setUpView fades in the logo, shows the input area when the fade ends,
 * restores the saved account (and the password when the remember flag is set) and wires up clicks
 * and keyboard actions. The login button or the keyboard's done action runs login(), which
 * validates the input; toLogin() then encrypts the password and posts the request with this
 * activity as the callback. onSuccess either saves the account and closes, or, on code 123, opens
 * LoginIMEIActivity with the account and plain password and waits for its result in
 * onActivityResult.
 */
package com.branefen.exhibitionIndustry.modules.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core_architecture.component.animation.AnimationManager;
import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.encryption.DES;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.DeviceUtil;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.branefen.exhibitionIndustry.modules.account.model.AccountModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 账号密码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, RequestResultCallBack {
    private final String TAG = LoginActivity.class.getSimpleName();
    /**
     * 退出登录
     */
    public static final String IsLogout = "IsLogout";
    /**
     * 验证码登录界面的请求码
     */
    private final int CODE_IMEI = 1;

    private EditText mEdloginAccount;
    private EditText mEdloginPwd;
    @ViewInject(id = R.id.login_checkbox_remember)
    private CheckBox login_checkbox_remember;
    @ViewInject(id = R.id.long_tv_forget_pw)
    private TextView long_tv_forget_pw;
    @ViewInject(id = R.id.login_ll_check_code)
    private LinearLayout login_ll_check_code;
    /**
     * Written by login(): account is set first, and pwd only once the account passes its format
     * checks. onSuccess reads both after the reply arrives, so they hold the last submitted
     * values, not the current field text.
     */
    private String account;
    private String pwd;

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        registerActivity(LoginActivity.class.getSimpleName());
        getUmengTestInfo();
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
        // Extras exist only when the caller passed some. A true IsLogout value sends the
        // RECEIVE_LOGOUT broadcast once during setup, and a missing key reads as false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isLogout = bundle.getBoolean(IsLogout);
            if (isLogout) {
                Intent intent = new Intent();
                intent.setAction("RECEIVE_LOGOUT");
                sendBroadcast(intent);
            }
        }
        View logo = findViewById(R.id.login_logo);
        Animation animation = AnimationManager.getAlphaAnimation0_1();
        // The input area becomes visible only in onAnimationEnd, so the fields stay hidden while
        // the logo fades in.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.edit_view).setVisibility(View.VISIBLE);
            }
        });
        logo.startAnimation(animation);
        mEdloginAccount = (EditText) findViewById(R.id.login_account);
        mEdloginPwd = (EditText) findViewById(R.id.login_pwd);
        // One listener class serves both fields and acts on the IME action: NEXT on the account
        // field moves focus to the password, and DONE on the password field submits.
        mEdloginPwd.setOnEditorActionListener(new OnEditorActionListener());
        mEdloginPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEdloginAccount.setOnEditorActionListener(new OnEditorActionListener());
        mEdloginAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // The fields are filled before the text watchers below are attached. Otherwise the account
        // watcher would fire on this setText and clear the restored password.
        AccountModel accountModel = UserManager.getUserInfo();
        if (accountModel != null) {
            mEdloginAccount.setText(accountModel.getUserName());
            boolean isrember = GLApplication.getInstance().mConfigHelper.getRemberPwd();
            if (isrember) {
                mEdloginPwd.setText(accountModel.getPassword());
            }
        }

        mEdloginAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    findViewById(R.id.login_clear_account).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.login_clear_account).setVisibility(View.GONE);
                }
                // Any edit to the account clears the password, so a restored password does not
                // stay paired with a changed account.
                mEdloginPwd.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        mEdloginPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    findViewById(R.id.login_clear_pwd).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.login_clear_pwd).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.login_clear_account).setOnClickListener(this);
        findViewById(R.id.login_clear_pwd).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.passwordfindcar_btn).setOnClickListener(this);
        // The listener is attached before the initial setChecked. If restoring the saved flag
        // changes the box state, the listener fires and stores the same value it was read from.
        login_checkbox_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GLApplication.getInstance().mConfigHelper.saveRemberPwd(isChecked);

            }
        });
        login_checkbox_remember.setChecked(GLApplication.getInstance().mConfigHelper.getRemberPwd());

        long_tv_forget_pw = (TextView) findViewById(R.id.long_tv_forget_pw);
        long_tv_forget_pw.setOnClickListener(this);
        // Tapping the whole row calls performClick on the checkbox, which toggles it and also runs
        // the checked-change listener that saves the flag.
        login_ll_check_code.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_ll_check_code:
                login_checkbox_remember.performClick();
                break;
            case R.id.login_clear_account:
                mEdloginAccount.setText("");
                break;
            case R.id.login_clear_pwd:
                mEdloginPwd.setText("");
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.register_btn:
                NavigatorUtil.INSTANCE.startMainRegisterActivity(this);
                break;
            case R.id.long_tv_forget_pw: {
                String account = mEdloginAccount.getText().toString().trim();
                if (!TextUtils.isEmpty(account) && mFormatValidationTools.isEmail(account)) {
                    doToast("抱歉，服务商暂无此功能");
                } else {
                    NavigatorUtil.INSTANCE.startForgetPasswordActivity(this);
                }
            }
            break;
            case R.id.passwordfindcar_btn:
                NavigatorUtil.INSTANCE.startInputfindcarPasswordActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * 登录接口
     */
    private void login() {
        // Checks run in order and stop at the first failure with a toast: empty account, an
        // account neither isEmail nor isChinaTelephoneNum accepts, empty password, then the length
        // bounds 3 to 50 for the account and 6 to 50 for the password. Example: password "12345"
        // passes the empty check but fails the 6 to 50 bound, so the edit_text_limit toast names
        // the password.
        account = mEdloginAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            doToast(getString(R.string.login_account_not_empty));
            return;
        } else if (!mFormatValidationTools.isEmail(account) && !mFormatValidationTools.isChinaTelephoneNum(account)) {
            doToast(R.string.login_account_not_useless);
            return;
        }

        pwd = mEdloginPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            doToast(getString(R.string.login_pwd_not_empty));
            return;
        }

        if (!mFormatValidationTools.checkStrLenRight(account, 3, 50)) {
            doToast(getString(R.string.edit_text_limit, getString(R.string.login_account)));
        } else if (!mFormatValidationTools.checkStrLenRight(pwd, 6, 50)) {
            doToast(getString(R.string.edit_text_limit, getString(R.string.login_pwd)));
        } else {
            toLogin(account, pwd);
        }


    }

    private void toLogin(String account, String pwd) {
        // The device id and, on this path, an empty verification code go into the login
        // parameters. LoginIMEIActivity builds the same request with a real code.
        String imei = DeviceUtil.getDeviceId(this);

        String pwd_encode = null;// des加密
        // If DES.encrypt throws, the stack trace is printed, pwd_encode stays null, and the
        // request is still built with it.
        try {
            pwd_encode = DES.encrypt(pwd, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Account type is "2" for anything isEmail accepts and "1" otherwise. Because login() has
        // already rejected everything else, "1" means a number that isChinaTelephoneNum accepted.
        String accountType = "";
        if (mFormatValidationTools.isEmail(account)) {
            accountType = "2";
        } else {
            accountType = "1";
        }
        Map<String, String> params = ParamsUtil.getLoginParam(account, pwd_encode, accountType, imei, "");
        showLoadingDialog("登陆中，请稍后");
        // The reply comes back to this activity's onSuccess or onFailure, and both close the
        // loading dialog shown above.
        httpPost(params, AccountModel.class, this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, String flag) {
        closeLoadingDialog();
        // Code 0 means success, 123 routes to the verification-code screen, and any other code
        // shows the server message.
        if (baseEntity.getCode() == 0) {
            AccountModel accountModel = (AccountModel) baseEntity;
            // 只在记住密码时保存密码(登录页填写与自动登录要用)
            accountModel.setPassword(GLApplication.getInstance().mConfigHelper.getRemberPwd() ? pwd : "");
            // The password stored with the user is the plain trimmed text captured in login(), or
            // blank when remember is off, so the fields can be prefilled from it only when the
            // flag is set.
            saveUserMsg(accountModel);

            // The version request has its own callback with empty handlers, so its reply does not
            // re-enter this onSuccess.
            httpPost(ParamsUtil.getCurrentVersion(), BaseEntity.class, call_back_current_version);

            // Only login type "1" opens the order screen, but this screen finishes on every code-0
            // reply either way.
            if (accountModel.getLoginType().equals("1")) {
                NavigatorUtil.INSTANCE.startApplyOrderActivity(this, false);
            }
            finish();
        } else if (baseEntity.getCode() == 123) {// 通过验证码或者短信验证登录
            // The plain password travels to LoginIMEIActivity in the bundle. That screen
            // re-encrypts it and resends the login with a code, and its RESULT_OK triggers
            // finish() in onActivityResult.
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putString("pwd", pwd);
            NavigatorUtil.INSTANCE.startLoginIMEIActivity(this, bundle, CODE_IMEI);

        } else {
            doToast(baseEntity.getMessage());
        }
    }

    @Override
    public void onFailure(int errorType, String msg) {
        closeLoadingDialog();
        doToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen closes only when the verification screen reports RESULT_OK. Leaving that
        // screen without a result keeps this one open.
        if (requestCode == CODE_IMEI && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 获取UMeng的TestDevice的IMEI和Mac地址，方便进行日志与错误分析
     */
    private void getUmengTestInfo(){
        // Device info is logged only when ServerPort.isRelease() is false and getDeviceInfo
        // returns a non-null string.
        if(!ServerPort.isRelease()) {
            String info = GLApplication.getDeviceInfo(this);
            if(info != null) {
                Logger.d("debug", info);
            }
        }
    }

    private class OnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Logger.d(TAG, "onEditorAction =>" + actionId);
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mEdloginPwd.requestFocus();
                return true;
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Hides the keyboard, then submits through the same login() path as the login
                // button.
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
                        INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                login();
                return true;
            }
            return false;
        }

    }
    /**
     * Receives the reply to the version request posted after a successful login. Both handlers
     * ignore the result.
     */
    RequestResultCallBack call_back_current_version=new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String flag) {
        }

        @Override
        public void onFailure(int errorType, String msg) {

        }
    };
}
