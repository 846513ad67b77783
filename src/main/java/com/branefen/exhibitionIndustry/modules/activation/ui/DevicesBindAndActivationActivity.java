/*
 * Lets an installer bind and activate the devices of a work order. setUpView reads the order JSON
 * and a device-name string from the launching intent. It builds one DeviceActivationItemView per
 * device name, keyed by a generated id in mViewMap and recorded in GLApplication's shared device
 * lists. Items ask for QR scans through onQRSearchClick; the scan result comes back in
 * onActivityResult and goes to the item whose id was saved in deviceId. The right top-bar button
 * checks that every item passed verification and builds the "devices" JSON. It then either opens
 * the image-upload screen, when isNeedUpload is set, or posts the bind request, whose response
 * code picks a success dialog, a toast or a switch into upload mode.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.common.ui.DeviceActivationItemView;
import com.branefen.exhibitionIndustry.common.ui.GrayGuideDialog;
import com.branefen.exhibitionIndustry.modules.activation.model.DeviceBindModel;
import com.branefen.exhibitionIndustry.modules.activation.model.UploadImageInfoModel;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailResultModel;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import me.solbelio.gullinkambi.UI.Dialog.AskDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备
 */
public class DevicesBindAndActivationActivity extends BaseActivity implements CommonTopBarView.TopBarListener,
        View.OnClickListener, DeviceActivationItemView.IDeviceActivationListener, BaseActivity.INetChangeListener {

    private final String TAG = DevicesBindAndActivationActivity.class.getSimpleName();

    /**
     * Only used as the starting value of mRequestBindCount; setUpView replaces it with the order's
     * own bind count once the order JSON parses.
     */
    private final int MAX_DEVICE_COUNT = 3;

    private String orderId;
    /**
     * Id of the item whose QR scan is in progress; goSearch sets it and onActivityResult reads it
     * to route the scanned text. Locals and parameters named deviceId elsewhere shadow this field.
     */
    private String deviceId;
    private String orderNo;
    private String frameNo;
    /**
     * Sent with the upload-image query and the upload screen, and copied into every
     * DeviceBindModel.
     */
    private String orderType;
    /**
     * 请求绑定的设备数量
     */
    private int mRequestBindCount = MAX_DEVICE_COUNT;

    private LinearLayout mLlDevicesList;

    private RelativeLayout mRlNetworkError;
    private TextView mTvNetworkError;

    /**
     * Compared with BaseEntity.getCode() in callback_check_device to pick the reaction to a bind
     * response.
     */
    private final int STATUS_SUCCESS = 0;
    private final int STATUS_BINDING = 158;
    private final int STATUS_VERIFY_ERROR = 9013;
    /**
     * 安装设备或工单需要上传图片
     */
    private final int STATUS_NEED_IMG = 170;

    /**
     * Keyed by the id generated in addDeviceItem. HashMap iteration order is unspecified, so
     * getSortedList rebuilds a stable order before JSON is assembled.
     */
    private HashMap<String, DeviceActivationItemView> mViewMap = null;
    /**
     * Built by validateParams as {"devices":[...]} and read by checkDevice, which goBind only
     * calls after validateParams returns true.
     */
    private JSONObject mDeviceObj;

    /**
     * Set from the server query in callback_check_is_upload, cleared after a successful upload and
     * set again on STATUS_NEED_IMG. While true, goBind opens the upload screen instead of binding,
     * and the top-right text reads "下一步".
     */
    private boolean isNeedUpload = false;
    /**
     * 用来生成设备ID的序号
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e_devices_bind_activity);

        // 清空sn码和设备SN的Set集合
        GLApplication.getInstance().clearSnSet();

        // The query sends orderType, which is only filled in once setUpView has parsed the intent.
        checkIsNeedUpload();

        setNetChangeListener(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(DevicesBindAndActivationActivity.this, Color.parseColor("#464A4B"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        //获得PowerManger的对象
        acquirePowerManger();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        //释放PowerManager.WakeLock
        releasePowerManger();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared lists that addDeviceItem and onDeviceVerify filled, so the next bind
        // screen starts empty.
        GLApplication instance = GLApplication.getInstance();
        instance.clearSnSet();
        instance.clearDeviceSN();
        instance.clearDeviceName();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Logger.e(TAG, "低内存！");
    }

    private void showGuide() {
        GrayGuideDialog dialog = new GrayGuideDialog(this, 5, null);
        dialog.autoShow();
    }

    @Override
    protected void setUpView() {
        initTopView();

        mLlDevicesList = (LinearLayout) findViewById(R.id.lv_devices_bind_list);

        mRlNetworkError = (RelativeLayout) findViewById(R.id.rl_activation_network_error);
        mRlNetworkError.setOnClickListener(this);
        mTvNetworkError = (TextView) findViewById(R.id.tv_activation_no_net);

        mViewMap = new HashMap<>();

        // Each missing value is logged on its own, but all of them lead to the same
        // toast-and-finish below.
        Bundle bundle = getIntent().getExtras();
        boolean isValid = true;
        String installName = "";
        if (bundle != null) {
            String json = bundle.getString("intent_key_string");
            installName = bundle.getString("intent_key_bind_device_name");

            if (json == null || json.isEmpty()) {
                Logger.e(TAG, "json为空");
                isValid = false;
            }
            // Gson returns null for null or empty input, which lands in the mOrderModel == null
            // branch.
            EOrderDetailResultModel mOrderModel = new Gson().fromJson(json, EOrderDetailResultModel.class);
            if (mOrderModel == null) {
                Logger.e(TAG, "mOrderModel为空");
                isValid = false;
            } else {
                orderId = mOrderModel.getWorkorderInfo().getWorkorderId();
                orderNo = mOrderModel.getWorkorderInfo().getWorkorderNo();
                frameNo = mOrderModel.getWorkorderInfo().getFrameNo();
                orderType = mOrderModel.getWorkorderInfo().getOrderType();
                mRequestBindCount = mOrderModel.getWorkorderInfo().getBindDeviceCount();
            }
            if (orderId == null || orderId.isEmpty()) {
                Logger.e(TAG, "orderId为空");
                isValid = false;
            }
            if (frameNo == null || frameNo.isEmpty()) {
                Logger.e(TAG, "车架号为空");
                isValid = false;
            }
            if (installName == null || installName.isEmpty()) {
                Logger.e(TAG, "installName为空");
                isValid = false;
            }
        }

        // Returning after finish keeps the guide and the device items from being built for an
        // order that failed to parse.
        if (!isValid) {
            doToast(R.string.common_parametes_lack);
            finish();
            return;
        }

        showGuide();
        initDeviceItem(installName);
        // Shows the network panel at once from the current connection state; later changes arrive
        // through onNetworkChange.
        showNetworkError(!ETools.checkNetworkEnable(this));
    }

    /**
     * 初始化设备
     *
     * @param installName 安装的包含的设备名称
     */
    private void initDeviceItem(String installName) {
        // "+" is turned into "," before splitting, so "A+B" makes two items, A and B. A name with
        // no "+" becomes one item even if it holds commas.
        if (installName.contains("+")) {
            String str;
            str = installName.replace("+", ",");
            String strArr[] = str.split(",");
            Logger.d(TAG, "多个设备");
            for (String item : strArr) {
                addDeviceItem(item);
            }
        } else {
            Logger.d(TAG, "单个设备:" + installName);
            addDeviceItem(installName);
        }
    }

    /**
     * 添加一个设备item
     *
     * @param deviceName 设备名称
     */
    private void addDeviceItem(String deviceName) {
        // Names always carry the "GT" prefix; "100" becomes "GT100" and "GT100" stays as it is.
        if (!deviceName.startsWith("GT")) deviceName = String.format("GT%s", deviceName);

        GLApplication instance = GLApplication.getInstance();
        instance.addDeviceName(deviceName);

        Logger.d(TAG, "添加了设备:" + deviceName);

        DeviceActivationItemView itemView = new DeviceActivationItemView(this);
        DeviceBindModel deviceModel = new DeviceBindModel();

        deviceModel.setWorkerId(orderId);
        deviceModel.setWorkerNo(orderNo);
        deviceModel.setOrderType(orderType);
        deviceModel.setDeviceName(deviceName);

        index += 1;
        // The id is the running index followed by the current time in millis.
        String deviceId = String.format("%s%s", index, System.currentTimeMillis());
        deviceModel.setDeviceId(deviceId);

        itemView.setData(deviceModel);
        itemView.setListener(this);

        // The same id registers the view here and in the application's device list, so the ids
        // passed back by item callbacks match both.
        mViewMap.put(deviceId, itemView);
        instance.addDeviceSN(deviceId);
        mLlDevicesList.addView(itemView);
    }

    private void initTopView() {
        CommonTopBarView topBarView = (CommonTopBarView) findViewById(R.id.topbar);
        topBarView.setListener(this);
        topBarView.setLeftText("设备绑定");
        topBarView.setRightText("激活");
    }

    /**
     * Looks the top bar up again on each call, since no reference to it is kept in a field.
     */
    private void setTopRightText(String text) {
        CommonTopBarView topBarView = (CommonTopBarView) findViewById(R.id.topbar);
        topBarView.setRightText(text);
    }

    /**
     * 返回按钮事件
     */
    private void goBack() {
        showExitDialog();
    }

    /**
     * The back key opens the exit confirmation instead of closing the screen; returning true
     * consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求绑定设备
     */
    private void goBind() {
        // Validation runs first in both branches, so the upload screen opens only once every
        // device has been verified and the count matches.
        if (validateParams()) {
            Logger.d(TAG, "是否需要上传图片？" + isNeedUpload);
            if (isNeedUpload) {
                NavigatorUtil.INSTANCE.startGPSUploadImageActivity(DevicesBindAndActivationActivity.this, frameNo, orderId, orderType);
            } else {
                checkDevice();
            }
        }
    }

    /**
     * 设备检测,请求服务器绑定
     */
    private void checkDevice() {
        // Sends the JSON built by the last successful validateParams together with orderId.
        showLoadingDialog(R.string.common_devices_binding, false);
        httpPost(ParamsUtil.bindDevice(orderId, mDeviceObj.toString()), BaseEntity.class, callback_check_device, 3500);
    }

    public void goSearch(String deviceId) {
        Logger.d(TAG, "goSearch:" + deviceId);
        // Saves the id before the scanner starts so that onActivityResult knows which item gets
        // the scanned code.
        this.deviceId = deviceId;

        NavigatorUtil.INSTANCE.startCaptureActivityForResult(DevicesBindAndActivationActivity.this);
    }

    /**
     * 检查是否合法
     */
    private boolean validateParams() {
        JSONArray jsonArray = new JSONArray();
        boolean isMain;
        // Works on the sorted list so the order of the JSON array, and which device is main, is
        // the same on every run.
        ArrayList<DeviceActivationItemView> deviceList = getSortedList();
        if (deviceList.size() == 0) {
            doToast("请先添加设备后再激活");
            return false;
        }

        int activationCount = 0;
        // Only the first item in sorted order is sent with isMain true and all later ones with
        // false; with GT1 and GT2, GT1 is main.
        isMain = true;
        for (DeviceActivationItemView item : deviceList) {
            JSONObject itemJson = new JSONObject();
            if (item.getIsVerifySuccess()) {
                activationCount += 1;
            }

            try {
                DeviceBindModel _model = item.getBindMode();
                itemJson.put("deviceName", _model.getDeviceName());
                itemJson.put("sn", _model.getSn());
                itemJson.put("checkCode", _model.getCode());
                itemJson.put("devicePosition", _model.getInstallAddress());
                itemJson.put("isMain", isMain);

                if (isMain) isMain = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "设备JSON：" + itemJson.toString());
            jsonArray.put(itemJson);
        }

        // Any item not yet verified stops activation; the JSON is still built above, but
        // mDeviceObj is left as it was.
        if (deviceList.size() != activationCount) {
            Logger.e(TAG, "验证设备数量不符合，设备数量为：" + mViewMap.size() + " -- 激活成功数量："
                    + activationCount);
            doToast("请在所有设备检测通过后，再激活该工单");
            return false;
        }

        Logger.d(TAG, "设备组合的JSON为:" + jsonArray.toString());
        try {
            // mDeviceObj is replaced here even if the count check below returns false; goBind only
            // uses it after a true result.
            mDeviceObj = new JSONObject();
            mDeviceObj.put("devices", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "JSON集合：" + mDeviceObj.toString());

        // For example, if the order needs 2 devices and 3 items are listed, the dialog asks for 2
        // and nothing is sent.
        if (mRequestBindCount != -1 && deviceList.size() != mRequestBindCount) {
            Logger.d(TAG, "当前设备数量：" + deviceList.size() + " -- 要求绑定的数量："
                    + mRequestBindCount);
            showIgnoreDialog(mRequestBindCount);

            return false;
        }

        return true;
    }

    /**
     * 将Map中的Key排序输出
     *
     * @return list集合
     */
    private ArrayList<DeviceActivationItemView> getSortedList() {
        // Each key is the device name plus a running counter, so items with the same name stay
        // apart; two GT100 items become "GT1001" and "GT1002". The TreeSet then sorts the keys as
        // strings, so items are grouped by name.
        ArrayList<DeviceActivationItemView> list = new ArrayList<>();

        Map<String, DeviceActivationItemView> map = new HashMap<>();

        int i = 0;
        for (Map.Entry<String, DeviceActivationItemView> item : mViewMap.entrySet()) {
            DeviceActivationItemView value = item.getValue();

            i += 1;

            // 先排名称的顺序， 相同名称的后面加上序号
            map.put(value.getBindMode().getDeviceName() + i, value);
        }

        // 按Key排序
        TreeSet<String> treeSet = new TreeSet<>(map.keySet());

        for (String item : treeSet) {
            list.add(map.get(item));
        }

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, such as when the scan is cancelled, is ignored. A scan whose saved id is
        // not in mViewMap only shows a toast.
        if (requestCode == NavigatorUtil.REQUEST_CODE_QUICKMARK) { // 扫描二维码
            if (data != null) {
                String code = data.getStringExtra("result_text");
                Logger.d(TAG, "扫描到的二维码为:" + code + " --- deviceId:" + deviceId);

                if (mViewMap.containsKey(deviceId)) {
                    DeviceActivationItemView itemByPosition = mViewMap.get(deviceId);
                    itemByPosition.setSn(code);
                } else {
                    doToast("SN码印刷出错，请使用键盘输入");
                }
            }
        } else if (requestCode == NavigatorUtil.REQUEST_CODE_UPLOAD_IMAGE) { // 上传图片
            // After a successful upload the flag is cleared and goBind runs again at once, so this
            // time it binds instead of opening the upload screen.
            if (resultCode == Activity.RESULT_OK) {
                Logger.d(TAG, "图片上传成功～");
                isNeedUpload = false;
                setTopRightText("激活");

                goBind();
            } else {
                doToast("您必须先上传图片后再激活");
            }
        }
    }

    private void showExitDialog() {
        // Only the positive button acts, closing the screen and dropping the bind in progress.
        showAskDialog(getString(R.string.devices_abort_bind_title), getString(R.string.devices_abort_bind_tips), "是", "否", new AskDialog.IAskDialogCallback() {
            @Override
            public void onPositiveClick() {
                finish();
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onNeutralClick() {

            }
        });
    }

    private void showNetErrorDialog() {
        // The one button opens the system network settings; the other callbacks do nothing.
        showAskDialog("网络错误", "当前手机网络出现故障，请检查后重新检测设备。", "转到设置", new AskDialog.IAskDialogCallback() {
            @Override
            public void onPositiveClick() {
                goNetworkSetting();
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onNeutralClick() {

            }
        });
    }

    private void showIgnoreDialog(int count) {
        // Formatted with Locale.CHINA so the count is written in the same locale as the Chinese
        // message.
        showAskDialog("确认激活", String.format(Locale.CHINA, "您需要绑定%d个设备，请检测后重试", count), "确定", null);
    }

    private void showActivationSuccessDialog() {
        // Both buttons finish this screen after starting the next one, so back does not return to
        // a bound order.
        showAskDialog("激活", "工单激活成功", "回到首页", "查看详情", new AskDialog.IAskDialogCallback() {
            @Override
            public void onPositiveClick() {
                // 回到首页
                NavigatorUtil.INSTANCE.startApplyOrderActivity(DevicesBindAndActivationActivity.this, true);
                finish();
            }

            @Override
            public void onNegativeClick() {
                // 查看详情
                NavigatorUtil.INSTANCE.startActivationSuccessActivity(DevicesBindAndActivationActivity.this, orderId);
                finish();
            }

            @Override
            public void onNeutralClick() {

            }
        });
    }

    /**
     * Every path closes the loading dialog first, and any code not matched below is shown as the
     * server's message.
     */
    RequestResultCallBack callback_check_device = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String resultStr) {
            closeLoadingDialog();
            Logger.d(TAG, "绑定设备返回:" + resultStr);
            if (baseEntity.getCode() == STATUS_SUCCESS) {
                // 清除设备名称列表
                GLApplication.getInstance().clearDeviceName();
                // 弹出激活成功对话框
                showActivationSuccessDialog();
            } else if (baseEntity.getCode() == STATUS_BINDING) {
                doToast(R.string.common_devices_activation_for_other);
            } else if (baseEntity.getCode() == STATUS_VERIFY_ERROR) {
                doToast(baseEntity.getMessage());
            } else if (baseEntity.getCode() == STATUS_NEED_IMG) { // 安装设备或工单需要上传图片

                doToast(baseEntity.getMessage());
                // Sets the flag and the label, then presses the right button in code. That
                // validates again and, with isNeedUpload now true, opens the upload screen.
                isNeedUpload = true;
                setTopRightText("下一步");
                onRightClick();
            } else {
                doToast(baseEntity.getMessage());
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // Closing the dialog here as well keeps the non-cancelable loading state from staying
            // up after a failed request.
            closeLoadingDialog();
            doToast(message);
        }
    };

    @Override
    public void onLeftClick() {
        goBack();
    }

    @Override
    public void onRightClick() {
        // Checks the connection before binding so that offline taps only show a toast and never
        // start validation or a request.
        boolean isNetworkEnable = ETools.checkNetworkEnable(this);
        if (isNetworkEnable) {
            goBind();
        } else {
            doToast("无网络连接，请检查网络设置后重试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activation_network_error: {
                // Tapping the error panel opens the system network settings.
                goNetworkSetting();

                break;
            }
        }
    }

    /**
     * 判断网络
     *
     * @param isNetworkError true - 网络出错
     */
    private void showNetworkError(boolean isNetworkError) {
        // When offline, shows the dialog and swaps the device list for the error panel; when back
        // online, closes the dialog and restores the list.
        if (isNetworkError) {
            showNetErrorDialog();

            mTvNetworkError.setVisibility(View.VISIBLE);
            mLlDevicesList.setVisibility(View.GONE);
            mRlNetworkError.setVisibility(View.VISIBLE);
        } else {
            closeAskDialog();

            mTvNetworkError.setVisibility(View.GONE);
            mLlDevicesList.setVisibility(View.VISIBLE);
            mRlNetworkError.setVisibility(View.GONE);
        }

        // 同步各设备的网络状态
        for (Map.Entry<String, DeviceActivationItemView> item : mViewMap.entrySet()) {
            DeviceActivationItemView value = item.getValue();

            value.setNetError(isNetworkError);
        }
    }

    @Override
    public void onQRSearchClick(String deviceId) {
        goSearch(deviceId);
    }

    @Override
    public void onDeviceVerify(String deviceId, String code) {
        // Saves the verified code against the item's id in the application, using the same id that
        // addDeviceItem registered.
        GLApplication.getInstance().setDeviceSN(deviceId, code);
    }

    private void checkIsNeedUpload() {

        httpPost(ParamsUtil.getIsUploadImage(orderType), UploadImageInfoModel.class, callback_check_is_upload);
    }

    RequestResultCallBack callback_check_is_upload = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity baseEntity, String resultStr) {
            // The cast depends on the response class given to httpPost in checkIsNeedUpload.
            UploadImageInfoModel _model = (UploadImageInfoModel) baseEntity;

            if (_model.getCode() == 0) {
                // Only the exact text "true" turns on upload mode, and only a response code of 0
                // changes the flag.
                isNeedUpload = _model.getIsUpload().equals("true");
                if (isNeedUpload) {
                    setTopRightText("下一步");
                }
                Logger.d(TAG, "是否需要上传图片?" + isNeedUpload);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // On failure isNeedUpload keeps its value, which is false unless something set it
            // earlier.
            Logger.e(TAG, "查询是否需要上传图片失败：" + message);
        }
    };

    @Override
    public void onNetworkChange(boolean available) {
        // Called with the new availability; the error panel shows when it is false.
        showNetworkError(!available);
    }
}
