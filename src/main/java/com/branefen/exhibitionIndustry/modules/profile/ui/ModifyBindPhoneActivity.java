/*
 * Lets the signed-in user replace the phone number bound to the account by typing a new number and
 * an SMS code, then posting the pair to the server. A single TextWatcher on both fields turns the
 * code and confirm buttons on or off as the user types. The click handlers repeat the phone checks
 * before any request is sent. mCurrPhone, read once in setUpView, is the number every check
 * compares against. A successful change logs the user out and leaves only a dialog that opens the
 * login screen.
 */
package com.branefen.exhibitionIndustry.modules.profile.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.component.timeButton.TimeButton;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.modules.account.UserManager;
import com.jaeger.library.StatusBarUtil;

import me.solbelio.gullinkambi.UI.Dialog.AskDialog;

/**
 * 描述: 更换绑定手机 页面
 */

public class ModifyBindPhoneActivity extends BaseActivity implements CommonTopBarView.TopBarListener, View.OnClickListener, DialogInterface.OnKeyListener {
    private final String tag = ModifyBindPhoneActivity.class.getSimpleName();
    private EditText mEdPhoneNum;
    private EditText mEdVerifyCode;
    private Button mBtnComfire;
    private TimeButton mTbGetCode;
    /**
     * Account user name, treated as the currently bound number; entering it again is rejected by
     * the watcher, goNext and getCode.
     */
    private String mCurrPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_phone_activity);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
    }

    @Override
    protected void setUpView() {
        initTopView();
        // Must be set before the watcher is attached, because onTextChanged calls equals on it for
        // any valid number and would throw while it is null.
        mCurrPhone = UserManager.getUserInfo().getUserName();
        mEdPhoneNum = (EditText) findViewById(R.id.ed_modify_phone);
        mEdVerifyCode = (EditText) findViewById(R.id.ed_modify_phone_code);
        mBtnComfire = (Button) findViewById(R.id.btn_modify_phone_comfire);
        mBtnComfire.setOnClickListener(this);
        mTbGetCode = (TimeButton) findViewById(R.id.tb_modify_phone_get_code);
        mTbGetCode.setOnClickListener(this);
        mTbGetCode.onCreate(tag);
        // Countdown length is 2 * 60 * 1000 = 120000; the button starts disabled until the watcher
        // sees a valid number that differs from the current one.
        mTbGetCode.setTextAfter(getString(R.string.forget_btn_get_code_hint_after)).setTextBefore(getString(R.string.forget_btn_get_code_hint_1)).setLenght(2 * 60 * 1000);
        mTbGetCode.setEnabled(false);
        //设置监听
        mEdPhoneNum.addTextChangedListener(watcher);
        // Both fields share one watcher, so editing either field re-evaluates both buttons from
        // the contents of both fields.
        mEdVerifyCode.addTextChangedListener(watcher);
    }

    private void initTopView() {
        CommonTopBarView topView = (CommonTopBarView) findViewById(R.id.topbar);
        topView.setListener(this);
        topView.hideTopRightBar();
        topView.setLeftText("修改绑定手机");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where setUpView never assigned the field.
        if (mTbGetCode != null) {
            mTbGetCode.onDestroy();
        }
    }

    @Override
    public void onLeftClick() {
        goBack();
    }

    @Override
    public void onRightClick() {

    }

    private void goBack() {
        finish();
    }

    /**
     * The code button is enabled only for a valid number that differs from mCurrPhone; for the
     * current number a toast is shown on each edit and the button keeps its previous state. The
     * confirm button depends only on the code field being non-empty, so goNext has to recheck the
     * phone.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String userName = mEdPhoneNum.getEditableText().toString().trim();
            if (mFormatValidationTools.isChinaTelephoneNum(userName)) {
                if (mCurrPhone.equals(userName)) {
                    doToast("该号码为当前账号，无需修改");
                } else {
                    mTbGetCode.setEnabled(true);
                }
            } else {
                mTbGetCode.setEnabled(false);
            }
            String code = mEdVerifyCode.getEditableText().toString().trim();
            boolean enable = !code.isEmpty();
            mBtnComfire.setEnabled(enable);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_modify_phone_get_code:
                //获取验证码
                getCode();
                break;
            case R.id.btn_modify_phone_comfire:
                goNext();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: number format, same as
     * the current number, empty code. Example: a valid number equal to mCurrPhone with a code
     * typed stops at the second check and never posts.
     */
    private void goNext() {
        String phone = mEdPhoneNum.getEditableText().toString();
        String code = mEdVerifyCode.getEditableText().toString();
        if (!mFormatValidationTools.isChinaTelephoneNum(phone)) {
            doToast("请输入正确的手机号码");
            return;
        }
        if (mCurrPhone.equals(phone)) {
            doToast("该号码为当前账号，无需修改");
            return;
        }
        if (code.trim().isEmpty()) {
            doToast("请输入验证码");
            return;
        }
        httpPost(ParamsUtil.changeBindMobile(phone, code), BaseEntity.class, callback);
    }

    /**
     * Applies the same two phone checks as goNext, then requests an SMS code for the new number;
     * the reply goes to callBack_getCode.
     */
    private void getCode() {
        String phone = mEdPhoneNum.getEditableText().toString();
        if (!mFormatValidationTools.isChinaTelephoneNum(phone)) {
            doToast("请输入正确的手机号码");
            return;
        }
        if (mCurrPhone.equals(phone)) {
            doToast("请输入新的手机号码");
            return;
        }
        httpPost(ParamsUtil.getSMSCode(phone), BaseEntity.class, callBack_getCode);
    }

    /**
     * Result code 0 means the change succeeded. Any other code, or a transport failure, resets the
     * countdown button and clears its timer so a new code can be requested, then shows the
     * message.
     */
    RequestResultCallBack callback = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String jsonResponse) {
            if (baseEntity.getCode() == 0) {
                //成功 直接提示重新登录
                UserManager.logoutUser();
                showExitDialog();
            } else {
                mTbGetCode.setInit();
                mTbGetCode.clearTimer();
                doToast(baseEntity.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            mTbGetCode.setInit();
            mTbGetCode.clearTimer();
            doToast(msg);
        }
    };

    /**
     * 退出登录弹框
     */
    private void showExitDialog() {
        // Only a positive button is given; its click opens the login screen with the flag true,
        // and the other two callbacks do nothing.
        showAskDialog("修改绑定手机", getString(R.string.modify_bind_mobile_success), "确定", new AskDialog.IAskDialogCallback() {
            @Override
            public void onPositiveClick() {
                NavigatorUtil.INSTANCE.startLoginActivity(ModifyBindPhoneActivity.this, true);
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onNeutralClick() {

            }
        });
    }

    /**
     * 获取验证码请求
     */
    RequestResultCallBack callBack_getCode = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String jsonResponse) {

            // Code 0 confirms the SMS was sent; otherwise the server message is shown, and neither
            // path touches the countdown button.
            if (baseEntity.getCode() == 0) {
                doToast(R.string.forget_sent_check_success);
            } else {
                doToast(baseEntity.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            doToast(msg);
        }
    };

    /**
     * Consumes the back key by returning true for any dialog this listener is attached to; every
     * other key is left to default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
