/*
 * Launch screen that decides where the user goes first. setUpView compares the stored version code
 * with the installed one: a first run or any change of version opens the guide screen. Otherwise a
 * remembered password starts GuideActivity's shared auto-login, and with no remembered password,
 * or when auto-login returns false, the login screen opens. Page views are reported to analytics
 * on resume and on pause.
 */
package com.branefen.exhibitionIndustry.modules.login.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.Config;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎页面(启动页)：第一次运行或版本更新后打开引导页，记住了密码的用户自动登录，否则打开登录页
 */
public class WelcomeActivity extends BaseActivity {

    private final String tag = WelcomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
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
        Config config = GLApplication.getInstance().mConfigHelper;
        int localVersionCode = ETools.getLocalVersionCode(this);
        // Any difference counts, so a lower installed version is treated as new too; for example,
        // stored 12 and installed 13 give true.
        boolean isNewVersion = config.getVersionCode() != localVersionCode;
        Logger.d(tag, "第一次运行:" + config.getFirst() + " 保存的版本:" + config.getVersionCode() + " 本地版本:" + localVersionCode);
        if (config.getFirst() || isNewVersion) {
            // 版本更新后也按第一次运行处理：引导页看完后由引导页继续自动登录或打开登录页
            config.saveFirst(true);
            NavigatorUtil.INSTANCE.startGuideActivity(this);
            // Finishing keeps the welcome screen out of the back stack once the guide is open.
            finish();
        } else if (!config.getRemberPwd() || !autoLogin()) {
            toLogin();
        }
    }

    /**
     * 跳转登录界面
     **/
    private void toLogin() {
        NavigatorUtil.INSTANCE.startLoginActivity(this, false);
        // Finishing here leaves login as the only screen, so Back does not return to the launch
        // screen.
        finish();
    }

    /**
     * 自动登录(与引导页的自动登录相同)
     **/
    private boolean autoLogin() {
        // GuideActivity.autoLogin receives this activity and a fallback that opens login; the
        // boolean it returns decides whether setUpView opens login straight away.
        return GuideActivity.autoLogin(this, new Runnable() {
            @Override
            public void run() {
                toLogin();
            }
        });
    }
}
