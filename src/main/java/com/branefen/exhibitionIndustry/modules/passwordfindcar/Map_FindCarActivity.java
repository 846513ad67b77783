/*
 * Shows where a car is, given a find-car password. setUpView sets up the top bar and reads the
 * "command" extra; if it is missing, the screen toasts and closes. Otherwise requestPosition posts
 * the command with a loading dialog showing. callback_position then fills in longitude, latitude
 * and address when the response code is 0, or toasts the server's message.
 */
package com.branefen.exhibitionIndustry.modules.passwordfindcar;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.modules.passwordfindcar.model.CarPositionModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看车辆地址：以找车密码查询车辆的位置，显示经纬度与地址
 */
public class Map_FindCarActivity extends BaseActivity implements CommonTopBarView.TopBarListener {

    private final String tag = Map_FindCarActivity.class.getSimpleName();

    @ViewInject(id = R.id.tv_findcar_longitude)
    private TextView mTvLongitude;
    @ViewInject(id = R.id.tv_findcar_latitude)
    private TextView mTvLatitude;
    @ViewInject(id = R.id.tv_findcar_address)
    private TextView mTvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_findcar_activity);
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
        topView.setLeftText("车辆地址");
        Bundle bundle = getIntent().getExtras();
        // Both a missing extras bundle and a missing command key end here; an empty string still
        // passes and is sent.
        if (bundle == null || bundle.getString("command") == null) {
            Logger.d(tag, "command == null");
            doToast(R.string.common_parametes_lack);
            finish();
            // Returning keeps the request from being sent after finish().
            return;
        }
        requestPosition(bundle.getString("command"));
    }

    private void requestPosition(String command) {
        showLoadingDialog("获取车辆位置，请稍后");
        // ParamsUtil builds the request from the command, and naming CarPositionModel as the
        // result type is what lets onSuccess cast the result.
        httpPost(ParamsUtil.getCarPosition(command), CarPositionModel.class, callback_position);
    }

    /**
     * As a field initializer, the callback exists before onCreate runs, so it is ready when
     * setUpView sends the request.
     */
    RequestResultCallBack callback_position = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String response) {
            // The dialog is closed first on every path, so neither a server error nor a network
            // failure leaves it showing.
            closeLoadingDialog();
            // Code 0 is the success value; any other code only shows the server message, and the
            // three views keep their previous text.
            if (result.getCode() == 0) {
                CarPositionModel model = (CarPositionModel) result;
                // Coordinates arrive as strings and are shown as received, with no formatting or
                // range check.
                mTvLongitude.setText(model.getLongitude());
                mTvLatitude.setText(model.getLatitude());
                mTvAddress.setText(model.getAddress());
            } else {
                doToast(result.getMessage());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            closeLoadingDialog();
            // A transport failure only shows errorMsg; the screen stays open and does not retry.
            doToast(errorMsg);
        }
    };

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        // 右侧按钮已隐藏
    }
}
