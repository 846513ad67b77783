/*
 * Shows a work order's details after activation and lets the user share a picture of them. During
 * view setup the activity reads the order id from the intent extras and requests the order detail.
 * On a zero result code it fills the labelled rows and up to three device rows from the model; any
 * other result, or a failure, shows a toast and finishes. The share buttons check that the target
 * app is installed, then start a CaptureThread. That thread screenshots two views on the UI
 * thread, stacks them into one JPEG off it, and hands the file to the chosen app back on the UI
 * thread.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.common.ui.ActivationItemTextView;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.branefen.exhibitionIndustry.common.ui.GrayGuideDialog;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailResultModel;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import me.solbelio.gullinkambi.Image.ImageTools;
import me.solbelio.gullinkambi.Log.Gugugu;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工单激活成功页面
 */
public class ActivationSuccessActivity extends BaseActivity
                                       implements CommonTopBarView.TopBarListener, View.OnClickListener {

    private final String TAG = ActivationSuccessActivity.class.getSimpleName();

    /**
     * Set only when the detail request returns code 0. It stays null until then, so captureScreen
     * and callProvider check it before use.
     */
    private EOrderDetailResultModel mModel;

    /**
     * Share targets passed to CaptureThread. run() compares only against SHARE_TYPE_QQ, so any
     * other value goes to the WeChat share.
     */
    private final int SHARE_TYPE_QQ = 1;
    private final int SHARE_TYPE_WECHAT = 2;

    /**
     * Three slots each, matching the three device rows looked up in setUpView. Devices past the
     * third in the order's JSON are not shown.
     */
    private TextView mTvDevSnList[];
    private ActivationItemTextView mTvDevInstallAddrList[];

    /**
     * Non-null while a capture and share is running. It is reset to null on the UI thread when the
     * thread finishes, so a second tap during a share is ignored.
     */
    private CaptureThread mCaptureThread = null;

    private TextView mTvActivationTime;
    private ActivationItemTextView mTvRequestInstallTime;
    private ActivationItemTextView mTvCarBrand;
    private ActivationItemTextView mTvCarNo;
    private ActivationItemTextView mTvCarColor;
    private ActivationItemTextView mTvArea;
    private ActivationItemTextView mTvCustomName;
    private ActivationItemTextView mTvOrderNo;
    private ActivationItemTextView mTvInstallAddr;
    private ActivationItemTextView mTvShopName;
    private ActivationItemTextView mTvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activation_success_layout);
        // Shown right after the layout is set, before any order data has loaded.
        showGuide();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));

    }

    private void showGuide() {
        new GrayGuideDialog(this, 2, null).autoShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so MobclickAgent can track the time this screen is in
        // the foreground.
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
        // The arrays must exist before setData runs, because setData indexes them and checks their
        // length.
        mTvDevSnList = new TextView[3];
        mTvDevInstallAddrList = new ActivationItemTextView[3];
        mTvActivationTime = (TextView) findViewById(R.id.tv_activation_time);
        mTvDevSnList[0] = (TextView) findViewById(R.id.tv_activation_device1);
        mTvDevSnList[1] = (TextView) findViewById(R.id.tv_activation_device2);
        mTvDevSnList[2] = (TextView) findViewById(R.id.tv_activation_device3);
        mTvDevInstallAddrList[0] = (ActivationItemTextView) findViewById(R.id.tv_activation_dev1InstallAddr);
        mTvDevInstallAddrList[1] = (ActivationItemTextView) findViewById(R.id.tv_activation_dev2InstallAddr);
        mTvDevInstallAddrList[2] = (ActivationItemTextView) findViewById(R.id.tv_activation_dev3InstallAddr);
        mTvArea = (ActivationItemTextView) findViewById(R.id.tv_activation_area);
        mTvCarBrand = (ActivationItemTextView) findViewById(R.id.tv_activation_carBrand);
        mTvCarColor = (ActivationItemTextView) findViewById(R.id.tv_activation_carColor);
        mTvCarNo = (ActivationItemTextView) findViewById(R.id.tv_activation_carNo);
        mTvCustomName = (ActivationItemTextView) findViewById(R.id.tv_activation_customName);
        mTvInstallAddr = (ActivationItemTextView) findViewById(R.id.tv_activation_installAddress);
        mTvOrderNo = (ActivationItemTextView) findViewById(R.id.tv_activation_orderNo);
        mTvPhone = (ActivationItemTextView) findViewById(R.id.tv_activation_phoneNum);
        mTvRequestInstallTime = (ActivationItemTextView) findViewById(R.id.tv_activation_requestInstallTime);
        mTvShopName = (ActivationItemTextView) findViewById(R.id.tv_activation_shopName);
        findViewById(R.id.ff_activation_share_qq).setOnClickListener(this);
        findViewById(R.id.ff_activation_share_wechat).setOnClickListener(this);
        // The request is started only after every view is found, since the callback writes into
        // those fields. If there are no extras at all, the screen cannot load anything, so it
        // shows a toast and closes.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            getDetail(b.getString("intent_key_order_id"));
        } else {
            doToast(R.string.common_parametes_lack);
            finish();
        }

    }

    private void initTopView() {
        CommonTopBarView topBar = (CommonTopBarView) findViewById(R.id.topbar);
        topBar.setListener(this);
        topBar.setLeftText("工单详情");
        topBar.hideTopRightBar();
    }

    private void goBack() {
        finish();
    }

    private void callProvider() {
        // Falls back to an empty number when the detail has not loaded yet, and still passes it on
        // to callPhone.
        String phone = "";
        if (mModel != null && mModel.getWorkorderInfo() != null) {
            phone = mModel.getWorkorderInfo().getShopMobile();
        }
        callPhone(phone);
    }

    private void getDetail(String orderId) {
        // The loading dialog is closed in both callback paths, whether the request succeeds or
        // fails.
        showLoadingDialog(R.string.xlistview_header_hint_loading, false);
        httpRequest(ParamsUtil.getOrderDetail(orderId), EOrderDetailResultModel.class, callback_get_detail_for_activate);
    }

    RequestResultCallBack callback_get_detail_for_activate = new RequestResultCallBack() {

        @Override
        public void onSuccess(BaseEntity baseEntity, String msg) {

            closeLoadingDialog();

            // Code 0 means the server accepted the request. Any other code shows the server's
            // message and closes the screen, since there is nothing to display.
            if (baseEntity.getCode() == 0) {
                mModel = (EOrderDetailResultModel) baseEntity;

                // setData returns false only when the model or its work order info is null. Either
                // case is treated as a parse failure.
                if (!setData(mModel)) {
                    doToast("解析失败，请稍后重试");
                    finish();
                }

            } else {
                doToast(baseEntity.getMessage());
                finish();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            closeLoadingDialog();
            doToast(msg);
            finish();
        }
    };

    /**
     * Fills every labelled row from the work order info and returns true once it gets past the
     * null check. A bad device JSON only stops the device rows, and the activation and install
     * time rows are still set afterwards.
     */
    private boolean setData(EOrderDetailResultModel model) {

        String format_server_time = getResources().getString(R.string.common_999999_text_color);

        if (model == null || model.getWorkorderInfo() == null) {
            Logger.e(TAG, "setData does not accept null parametes!");
            return false;
        }

        // Null parts become empty strings before joining. For example, brand "A" with a null car
        // type shows "A", and both null shows an empty value.
        String brand = model.getWorkorderInfo().getBrand() == null ? "" : model.getWorkorderInfo().getBrand();
        String carBrand = brand + (model.getWorkorderInfo().getCarType() == null ? "" : model.getWorkorderInfo().getCarType());

        mTvCarBrand.setLeftText("品牌车型： ");
        mTvCarBrand.setRightText(carBrand, false);

        mTvArea.setLeftText("区域地址： ");
        mTvArea.setRightText(model.getWorkorderInfo().getRegion(), false);

        mTvCarNo.setLeftText("车架号码： ");
        mTvCarNo.setRightText(model.getWorkorderInfo().getFrameNo(), false);

        mTvCustomName.setLeftText("客户姓名： ");
        mTvCustomName.setRightText(model.getWorkorderInfo().getCustomerName(), false);

        mTvCarColor.setLeftText("车辆颜色： ");
        mTvCarColor.setRightText(model.getWorkorderInfo().getColor(), false);

        mTvOrderNo.setLeftText("工单号码： ");
        mTvOrderNo.setRightText(model.getWorkorderInfo().getWorkorderNo(), false);

        mTvInstallAddr.setLeftText("安装地址： ");
        mTvInstallAddr.setRightText(model.getWorkorderInfo().getInstallationAddress(), false);

        mTvShopName.setLeftText("店面名称： ");
        mTvShopName.setRightText(model.getWorkorderInfo().getShopName(), false);

        mTvPhone.setLeftText("联系电话： ");
        mTvPhone.setRightText(model.getWorkorderInfo().getShopMobile(), false);

        try {
            // paramJson is expected to be an array of objects with "sn", "installationSite" and,
            // as a fallback, "deviceName". A missing key or malformed JSON throws, which ends the
            // loop at that entry. Rows already filled stay visible and the rest stay as the layout
            // left them.
            JSONArray array = new JSONArray(model.getWorkorderInfo().getParamJson());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String deviceName = ETools.getDeviceNameFromSN(obj.getString("sn"));
                // When no name can be derived from the serial number, the name sent in the JSON
                // entry is used instead.
                if (deviceName == null) {
                    Gugugu.d(TAG, "获取设备名称失败");
                    deviceName = obj.getString("deviceName");
                }
                if (i < mTvDevSnList.length) {
                    // For example, device name "X" and serial "123" give "X: 123". The text goes
                    // through Html.fromHtml, so any markup in these values is rendered rather than
                    // shown as text.
                    String sn = String.format("%s: %s", deviceName, obj.getString("sn"));
                    mTvDevSnList[i].setText(Html.fromHtml(sn));
                    mTvDevSnList[i].setVisibility(View.VISIBLE);
                }
                if (i < mTvDevInstallAddrList.length) {
                    String installAddr = obj.getString("installationSite");
                    mTvDevInstallAddrList[i].setLeftText(String.format("%s位置：", deviceName));
                    mTvDevInstallAddrList[i].setRightText(installAddr, true);
                    mTvDevInstallAddrList[i].setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activation time is put into the format from a string resource, and the result is
        // rendered as HTML.
        mTvActivationTime.setText(Html.fromHtml(
                "激活时间： " + String.format(format_server_time, model.getWorkorderInfo().getActivationTime())));

        mTvRequestInstallTime.setLeftText("要求日期： ");
        mTvRequestInstallTime.setRightText(model.getWorkorderInfo().getInstallTime(), false);

        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick() {
        goBack();
    }

    /**
     * The top bar's right button is hidden in initTopView, so this runs only if something shows
     * that button again.
     */
    @Override
    public void onRightClick() {
        callProvider();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ff_activation_share_qq:
            // The package check runs first so a missing app gets a toast instead of a failed
            // launch.
            if (checkInstallation("com.tencent.mobileqq")) {
                captureScreen(SHARE_TYPE_QQ);
            } else {
                doToast("请先安装QQ后再分享");
            }
            break;
        case R.id.ff_activation_share_wechat:
            if (checkInstallation("com.tencent.mm")) {
                captureScreen(SHARE_TYPE_WECHAT);
            } else {
                doToast("请先安装微信后再分享");
            }
            break;
        }
    }

    private void captureScreen(int type) {
        // Sharing needs the frame number for the file name, so it is refused until the detail has
        // loaded.
        if (mModel == null || mModel.getWorkorderInfo() == null) {
            doToast(R.string.common_parametes_lack);
            return;
        }
        // Only one capture can run at a time. Taps made while mCaptureThread is set do nothing.
        if (mCaptureThread == null) {
            mCaptureThread = new CaptureThread(mModel.getWorkorderInfo().getFrameNo(), type);
            mCaptureThread.start();
        }
    }

    private void shareToQQ(String picPath) {
        try {
            Intent intent = new Intent();
            // Targets a specific activity inside the app. If that activity is missing or disabled,
            // startActivity throws, and the catch turns that into a toast.
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            doToast("分享失败（QQ被禁用）");
        }
    }

    private void shareToWecaht(String picPath) {
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            doToast("分享失败（微信被禁用）");
        }
    }

    private boolean checkInstallation(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when no package with that name is
            // installed, which is how absence is detected here.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    class CaptureThread extends Thread {

        /**
         * bm1 is the top header view and bm2 is the order info view. Both are captured in the
         * constructor and recycled after compositing.
         */
        private Bitmap bm1, bm2;
        private String fileName;
        private int type;

        /**
         * The constructor runs on the caller's thread, the UI thread here. So the views are
         * captured, and the loading dialog is shown, before start() hands the work to the
         * background.
         */
        public CaptureThread(String fileName, int type) {
            this.fileName = fileName;
            this.type = type;
            takeshootView();
            showLoadingDialog("分享中，请稍后", false);
        }

        private void takeshootView() {
            LinearLayout orderInfo = (LinearLayout) findViewById(R.id.ll_order_info);
            RelativeLayout orderInfoTop = (RelativeLayout) findViewById(R.id.rl_order_info_top);
            bm2 = ETools.takeScreenshot(orderInfo);
            bm1 = ETools.takeScreenshot(orderInfoTop);
        }

        @Override
        public void run() {
            super.run();
            // compositeImage returns an empty path when either screenshot is null. new
            // File("").exists() is then false, so the user sees the capture failure toast.
            final String path = compositeImage(bm1, bm2, fileName);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    closeLoadingDialog();

                    // The save error is swallowed inside compositeImage, so checking that the file
                    // exists is how this step tells whether the image was written.
                    if (new File(path).exists()) {
                        if (type == SHARE_TYPE_QQ) {
                            shareToQQ(path);
                        } else {
                            shareToWecaht(path);
                        }

                    } else {
                        doToast("截屏失败，分享失败");
                    }
                    // Cleared last, after the share has been started, so a new share can begin
                    // only once this one has finished.
                    mCaptureThread = null;
                }
            });
        }

        /**
         * Stacks bm1 above bm2 on a canvas as wide as bm1. For example, a 1080x300 header and a
         * 1080x1500 body give a 1080x1800 image, with the body drawn starting at y=300.
         */
        private String compositeImage(Bitmap bm1, Bitmap bm2, String fileName) {
            if (bm1 == null || bm2 == null) {
                return "";
            }
            int width = bm1.getWidth();
            int height = bm1.getHeight() + bm2.getHeight();
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(bm1, 0, 0, null);
            canvas.drawBitmap(bm2, 0, bm1.getHeight(), null);
            // Named after the frame number, so sharing the same order again writes over the same
            // file.
            String path = AppConstants.SDCARD_TEMP_IMG_PATH + fileName + ".jpg";
            try {
                ImageTools.getInstance().saveBitmapToFile(bm, path);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // All three bitmaps are recycled whether or not the save worked, so none of them
                // can be drawn again after this method.
                if (!bm1.isRecycled()) {
                    bm1.recycle();
                }
                if (!bm2.isRecycled()) {
                    bm2.recycle();
                }
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
                System.gc();
            }
            return path;
        }

    }

}
