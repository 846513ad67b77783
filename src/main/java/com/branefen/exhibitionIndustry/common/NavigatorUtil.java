package com.branefen.exhibitionIndustry.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branefen.core_architecture.component.quickmark.ui.CaptureActivity;
import com.branefen.exhibitionIndustry.modules.account.ui.ApplyOrderActivity;
import com.branefen.exhibitionIndustry.modules.account.ui.ForgetPasswrodActivity;
import com.branefen.exhibitionIndustry.modules.account.ui.ModifyPasswordActivity;
import com.branefen.exhibitionIndustry.modules.account.ui.OrderComplaintsActivity;
import com.branefen.exhibitionIndustry.modules.activation.model.LocalUploadImgInfoModel;
import com.branefen.exhibitionIndustry.modules.activation.ui.ActivationSuccessActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.AddCarDeviceActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.ApplyResultActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.DevicesBindAndActivationActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.EditCarDevicesActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.ImageExampleActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.MultiOrderSelectActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.MyOrderListActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.UploadImageActivity;
import com.branefen.exhibitionIndustry.modules.login.ui.GuideActivity;
import com.branefen.exhibitionIndustry.modules.login.ui.LoginActivity;
import com.branefen.exhibitionIndustry.modules.login.ui.LoginIMEIActivity;
import com.branefen.exhibitionIndustry.modules.login.ui.WelcomeActivity;
import com.branefen.exhibitionIndustry.modules.passwordfindcar.CarInformationlistActivity;
import com.branefen.exhibitionIndustry.modules.passwordfindcar.Map_FindCarActivity;
import com.branefen.exhibitionIndustry.modules.passwordfindcar.PasswordFindcarActivity;
import com.branefen.exhibitionIndustry.modules.profile.ui.ModifyBindPhoneActivity;
import com.branefen.exhibitionIndustry.modules.profile.ui.ProfileActivity;
import com.branefen.exhibitionIndustry.modules.register.ui.RegisterMainActivity;
import com.branefen.exhibitionIndustry.modules.register.ui.RegisterProvinceListActivity;
import com.branefen.exhibitionIndustry.modules.register.ui.RegisterPwdActivity;
import com.branefen.exhibitionIndustry.modules.register.ui.RegisterServicerLV1Activity;
import com.branefen.exhibitionIndustry.modules.register.ui.RegisterServicerLV2Activity;
import com.branefen.exhibitionIndustry.modules.register.ui.RegisterValidateActivity;

public enum NavigatorUtil {
    INSTANCE;

    public static final String INTENT_KEY_INSTALLERID = "installerId";
    public static final String INTENT_KEY_INSTALLERNAME = "installername";
    public static final String INTENT_KEY_TYPE = "type";
    public static final String INTENT_KEY_ROLE = "role";
    public static final String INTENT_KEY_ACCOUNT = "account";
    public static final String INTENT_KEY_PWD = "pwd";

    public static final int REQUEST_CODE = 0x2711;
    public static final int REQUEST_CODE_QUICKMARK = 0x2712;
    public static final int REQUEST_CODE_UPLOAD_IMAGE = 0x2713;

    //成功返回
    public static final int RESULT_CODE_SUCCESS = 0x01;
    //失败返回
    public static final int RESULT_CODE_FAIL = 0x02;
    //取消返回
    public static final int RESULT_CODE_CANCEL = 0x03;

    public static void startActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, Class<?> cls, boolean singleTop) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (singleTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 打开登录页
     *
     * @param activity
     * @param isLogout 是否已经登出
     */
    public void startLoginActivity(Activity activity, boolean isLogout) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsLogout", isLogout);
        startActivity(activity, LoginActivity.class, bundle);
    }

    /**
     * 忘记密码
     *
     * @param activity
     */
    public void startForgetPasswordActivity(Activity activity) {
        startActivity(activity, ForgetPasswrodActivity.class);
    }

    public void startCaptureActivityForResult(Activity activity) {
        startActivityForResult(activity, CaptureActivity.class, null, REQUEST_CODE_QUICKMARK);
    }

    public void startProfileActivity(Activity activity) {
        startActivity(activity, ProfileActivity.class);
    }

    public void startModifyPWActivity(Activity activity) {
        startActivity(activity, ModifyPasswordActivity.class);
    }

    /**
     * 安装IMEI登录
     *
     * @param activity
     * @param extras
     * @param requestCode
     */
    public void startLoginIMEIActivity(Activity activity, Bundle extras, int requestCode) {
        startActivityForResult(activity, LoginIMEIActivity.class, extras, requestCode);
    }

    /**
     * 开机引导页
     *
     * @param activity
     */
    public void startGuideActivity(Activity activity) {
        startActivity(activity, GuideActivity.class, true);
    }

    /**
     * 选择省份
     *
     * @param activity
     * @param requestCode
     */
    public void startAreaSelectActivity(Activity activity, int requestCode) {
        startActivityForResult(activity, RegisterProvinceListActivity.class, requestCode);
    }

    /**
     * 安装工
     *
     * @param activity
     * @param isLevelTwo
     * @param id
     * @param name
     * @param requestCode
     */
    public void startCityProviderActivity(Activity activity, boolean isLevelTwo, int requestCode, String id, String name, String phoneNumber) {
        if (isLevelTwo) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("name", name);
            bundle.putString("phone", phoneNumber);
            startActivityForResult(activity, RegisterServicerLV2Activity.class, bundle, requestCode);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            startActivityForResult(activity, RegisterServicerLV1Activity.class, bundle, requestCode);
        }

    }


    public void startMainRegisterActivity(Activity activity) {
        startActivity(activity, RegisterMainActivity.class);
    }

    /**
     * 密码找车填写页
     *
     * @param activity
     */
    public void startInputfindcarPasswordActivity(Activity activity) {
        startActivity(activity, PasswordFindcarActivity.class);
    }

    /**
     * 查看车辆地址
     *
     * @param activity
     */
    public void startMap_findcarActivity(Activity activity, String command) {
        Bundle bundle = new Bundle();
        bundle.putString("command", command);
        startActivity(activity, Map_FindCarActivity.class, bundle);
    }

    /**
     * 车辆信息列表
     *
     * @param activity
     */
    public void startCarInformationlistActivity(Activity activity, String command, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("command", command);
        startActivityForResult(activity, CarInformationlistActivity.class, bundle, requestCode);
    }

    /**
     * 手机验证
     *
     * @param activity
     * @param extras
     */
    public void startRegisterValidateActivity(Activity activity, Bundle extras) {
        startActivity(activity, RegisterValidateActivity.class, extras);
    }

    /**
     * 设置密码
     *
     * @param activity
     * @param extras
     */
    public void startPwdSetupActivity(Activity activity, Bundle extras) {
        startActivity(activity, RegisterPwdActivity.class, extras);
    }

    /**
     * 申请选择页面。
     *
     * @param activity
     * @param IntentString
     * @param name
     */
    public void startDevicesBindAndActivationActivity(Activity activity, String IntentString, String name) {

        Bundle bundle = new Bundle();
        bundle.putString("intent_key_string", IntentString);
        bundle.putString("intent_key_bind_device_name", name);
        startActivity(activity, DevicesBindAndActivationActivity.class, bundle);
    }

    /**
     * 申请结果页面。
     *
     * @param activity
     * @param IntentString
     */
    public void startApplyResultActivity(Activity activity, String IntentString, String name) {

        Bundle bundle = new Bundle();
        bundle.putString("intent_key_order_id", IntentString);
        bundle.putString("intent_key_bind_device_name", name);
        startActivity(activity, ApplyResultActivity.class, bundle);
    }

    /**
     * 我的订单
     *
     * @param activity
     */
    public void startMyOrderListActivity(Activity activity) {
        startActivity(activity, MyOrderListActivity.class);
    }

    /**
     * 修改绑定的手机号
     *
     * @param activity
     */
    public void startModifyBindPhoneActivity(Activity activity) {
        startActivity(activity, ModifyBindPhoneActivity.class);
    }

    /**
     * 申请设备订单设置页面
     *
     * @param activity
     */
    public void startApplyOrderActivity(Activity activity, boolean isMain) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_key_go_main", isMain);
        startActivity(activity, ApplyOrderActivity.class, bundle);
    }

    /**
     * 订单投诉
     *
     * @param activity
     * @param order_id
     */
    public void startOrderComplaintsActivity(Activity activity, String order_id) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_order_id", order_id);
        startActivity(activity, OrderComplaintsActivity.class, bundle);
    }

    /**
     * 激活成功页面
     *
     * @param activity
     * @param OrderID
     */
    public void startActivationSuccessActivity(Activity activity, String OrderID) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_order_id", OrderID);
        startActivity(activity, ActivationSuccessActivity.class, bundle);
    }

    /**
     * 订单查询成功页面
     *
     * @param activity
     * @param OrderID
     */
    public void startMultiOrderSelectActivity(Activity activity, String OrderID) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_string", OrderID);
        startActivity(activity, MultiOrderSelectActivity.class, bundle);
    }

    /**
     * 拍照或本地上传照片
     *
     * @param activity
     */
    public void startGPSUploadImageActivity(Activity activity, String frameNo, String orderId, String orderType) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_frame_no", frameNo);
        bundle.putString("intent_key_order_id", orderId);
        bundle.putString("intent_key_order_type", orderType);
        bundle.putString("intent_key_view_tag", "gps");
        startActivityForResult(activity, UploadImageActivity.class, bundle, REQUEST_CODE_UPLOAD_IMAGE);
    }

    public void startCarUploadImageActivity(Activity activity, String frameNo) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_frame_no", frameNo);
        bundle.putString("intent_key_order_id", frameNo);
        bundle.putString("intent_key_order_type", "CJ");
        bundle.putString("intent_key_view_tag", "car");
        startActivityForResult(activity, UploadImageActivity.class, bundle, REQUEST_CODE_UPLOAD_IMAGE);
    }

    /**
     * 欢迎页面
     *
     * @param activity
     */
    public void startWelcomeActivity(Activity activity) {
        startActivity(activity, WelcomeActivity.class);
    }

    /**
     * 图片示例页面
     *
     * @param activity
     */
    public void startImageExampleActivity(Activity activity, LocalUploadImgInfoModel.ImageItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_image_path", item.getPath());
        bundle.putString("intent_image_desc", item.getDescription());
        startActivityForResult(activity, ImageExampleActivity.class, bundle, 0x0015);
    }

    /**
     * 添加新设备页面
     *
     * @param activity
     */
    public void startAddCarDevicesActivity(Activity activity) {
        startActivity(activity, AddCarDeviceActivity.class);
    }

    /**
     * 编辑设备页面
     *
     * @param activity
     */
    public void startEditCarDevicesActivity(Activity activity) {
        startActivity(activity, EditCarDevicesActivity.class);
    }
}
