/*
 * First step of finding a car by password. The user types a password, which opens the car
 * information list for a result. When that list returns success with data, the same password is
 * handed on to the car position screen. mCommand carries the password between starting the list
 * and receiving its result.
 */
package com.branefen.exhibitionIndustry.modules.passwordfindcar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 密码找车填写页：输入找车密码，在车辆信息列表中选择车辆后查看车辆地址
 */
public class PasswordFindcarActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarListener {

    private final String tag = PasswordFindcarActivity.class.getSimpleName();
    /**
     * 车辆信息列表的请求码
     */
    private final int CODE_CAR_LIST = 1;

    @ViewInject(id = R.id.ed_findcar_command)
    private EditText mEdCommand;

    /**
     * Trimmed password saved in goCarList and read in onActivityResult; the returned intent does
     * not carry it back.
     */
    private String mCommand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_findcar_activity);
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
        CommonTopBarView topView = (CommonTopBarView) findViewById(R.id.topbar);
        topView.setListener(this);
        topView.hideTopRightBar();
        topView.setLeftText("密码找车");
        findViewById(R.id.btn_findcar_next).setOnClickListener(this);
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
            case R.id.btn_findcar_next:
                goCarList();
                break;
            default:
                break;
        }
    }

    /**
     * 以找车密码打开车辆信息列表
     */
    private void goCarList() {
        // Trimming makes a password of only spaces count as empty; for example, "  ab " is sent as
        // "ab".
        String command = mEdCommand.getText().toString().trim();
        if (command.isEmpty()) {
            doToast("请输入找车密码");
            return;
        }
        mCommand = command;
        // Started for a result with request code 1, so onActivityResult can tell this answer apart
        // from others.
        NavigatorUtil.INSTANCE.startCarInformationlistActivity(this, mCommand, CODE_CAR_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 车辆信息列表选中车辆后以1返回，带有name、standno、sn
        if (requestCode == CODE_CAR_LIST && resultCode == NavigatorUtil.RESULT_CODE_SUCCESS && data != null) {
            // The chosen car's name, stand number and serial are only logged; the next screen
            // receives just the password.
            Logger.d(tag, "选择的车辆:" + data.getStringExtra("name") + " " + data.getStringExtra("standno")
                    + " " + data.getStringExtra("sn"));
            // Each successful return opens a new position screen; a cancel or any other result
            // code does nothing.
            NavigatorUtil.INSTANCE.startMap_findcarActivity(this, mCommand);
        }
    }
}
