/*
 * Central launcher for the app's screens, built as an enum with the single constant INSTANCE. The
 * static helpers at the top each build an explicit Intent for a target class, optionally attach a
 * Bundle, a single-top flag or a request code, and then start it. The instance methods sit on top
 * of those helpers. Each one picks a destination screen and packs that screen's extras under fixed
 * string keys. Callers reach the instance methods through NavigatorUtil.INSTANCE, while the static
 * helpers can be called directly with any class.
 */
package com.branefen.exhibitionIndustry.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.branefen.core_architecture.component.quickmark.ui.CaptureActivity;
import com.branefen.exhibitionIndustry.modules.account.ui.ApplyOrderActivity;
import com.branefen.exhibitionIndustry.modules.account.ui.ForgetPasswrodActivity;
import com.branefen.exhibitionIndustry.modules.account.ui.ModifyPasswrodActivity;
import com.branefen.exhibitionIndustry.modules.account.ui.OrderComplaintsActivity;
import com.branefen.exhibitionIndustry.modules.activation.model.LocalUploadImgInfoModel;
import com.branefen.exhibitionIndustry.modules.activation.ui.ActivationSuccessActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.AddCarDeviceActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.ApplyResultActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.DevicesBindAndActivationActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.EditCarDevicesActivity;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.activation.ui.ImageExampleActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.MainActivationActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.MultiOrderSelectActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.MyOrderListActivity;
import com.branefen.exhibitionIndustry.modules.activation.ui.UploadImageActivity;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.ui.DErectorActivity;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.ui.DManagerOrderListActivity;
import com.branefen.exhibitionIndustry.modules.dealer.orderList.ui.DChooseErectorActivity;
import com.branefen.exhibitionIndustry.modules.dealer.orderList.ui.OrderListActivity;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui.Activation_1_scan_order_activity;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui.Activation_2_scan_dev_activity;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui.Activation_3_check_install_activity;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui.Activation_4_car_state_activity;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui.Activation_4_result_activity;
import com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui.Activation_5_dev702_state_activity;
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

/**
 * An enum with a single constant gives one shared instance with no separate construction step. The
 * class keeps no fields that change, so callers share no state beyond the constants.
 */
public enum NavigatorUtil {
    INSTANCE;

    /**
     * Shared extra-key names that callers can use when they build bundles by hand. An example is
     * the bundle for startDManagerOrderListActivity, which must carry installerId, type and
     * installername. A value is read back only under the exact same key string.
     */
    public static final String INTENT_KEY_INSTALLERID = "installerId";
    public static final String INTENT_KEY_INSTALLERNAME = "installername";
    public static final String INTENT_KEY_TYPE = "type";
    public static final String INTENT_KEY_ROLE = "role";
    public static final String INTENT_KEY_ACCOUNT = "account";
    public static final String INTENT_KEY_PWD = "pwd";

    /**
     * Request codes passed to startActivityForResult. The caller's onActivityResult compares the
     * returned requestCode against these to tell which launched screen is answering. They are kept
     * distinct from one another for that reason.
     */
    public static final int REQUEST_CODE = 0x2711;
    public static final int REQUEST_CODE_QUICKMARK = 0x2712;
    public static final int REQUEST_CODE_UPLOAD_IMAGE = 0x2713;

    //成功返回
    public static final int RESULT_CODE_SUCCESS = 0x01;
    //失败返回
    public static final int RESULT_CODE_FAIL = 0x02;
    //取消返回
    public static final int RESULT_CODE_CANCEL = 0x03;

    /**
     * Simplest launch, with no extras, no flags and no result expected. The other overloads follow
     * the same pattern and add one feature each.
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent();
        // setClass with the calling activity as the package context makes the intent explicit, so
        // it resolves only to the named class inside this app.
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, Class<?> cls, boolean singleTop) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (singleTop) {
            // setFlags replaces any flags already set. FLAG_ACTIVITY_SINGLE_TOP reuses an instance
            // already on top of the task, which then gets onNewIntent, instead of stacking a
            // duplicate screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // The requestCode is handed back unchanged in the caller's onActivityResult, so the caller
        // must pass a code it recognises there.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * This is the only helper that tolerates null extras, so callers such as
     * startCaptureActivityForResult can pass null to launch for a result with no payload.
     */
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
        // The flag is stored under the literal key "IsLogout" and must be read back with exactly
        // that spelling.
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
        // Passes null extras, which the null check in the four-argument helper skips.
        // REQUEST_CODE_QUICKMARK tags the scan result so the caller can route it in
        // onActivityResult.
        startActivityForResult(activity, CaptureActivity.class, null, REQUEST_CODE_QUICKMARK);
    }

    public void startProfileActivity(Activity activity) {
        startActivity(activity, ProfileActivity.class);
    }

    public void startModifyPWActivity(Activity activity) {
        startActivity(activity, ModifyPasswrodActivity.class);
    }

    /**
     * 安装IMEI登录
     *
     * @param activity
     * @param extras
     * @param requestCode
     */
    public void startLoginIMEIActivity(Activity activity, Bundle extras, int requestCode) {
        // Extras and requestCode come straight from the caller, so the caller owns both the
        // payload and the code it will check later.
        startActivityForResult(activity, LoginIMEIActivity.class, extras, requestCode);
    }

    /**
     * 开机引导页
     *
     * @param activity
     */
    public void startGuideActivity(Activity activity) {
        // Launched single-top, so repeated requests while the guide is already on top reuse that
        // instance.
        startActivity(activity, GuideActivity.class, true);
    }

    /**
     * 选择省份
     *
     * @param activity
     * @param requestCode
     */
    public void startAreaSelectActivity(Activity activity, int requestCode) {
        // Launched for a result with no extras, so the selected area comes back only through the
        // result intent under the caller's requestCode.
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
        // The flag picks the target screen and how much data it receives. For example, with
        // isLevelTwo=false only id is sent to RegisterServicerLV1Activity, and name and
        // phoneNumber are ignored. With true, id, name and phone all go to
        // RegisterServicerLV2Activity.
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
        // The command string is forwarded under the key "command". The car-information list below
        // uses the same key for its own screen.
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
        // Unlike the map screen, this one is opened for a result, so the chosen car comes back
        // under the caller's requestCode.
        startActivityForResult(activity, CarInformationlistActivity.class, bundle, requestCode);
    }

    /**
     * 手机验证
     *
     * @param activity
     * @param extras
     */
    public void startRegisterValidateActivity(Activity activity, Bundle extras) {
        // The caller's bundle is forwarded as is. Whatever the registration flow collected so far
        // travels in extras built by the caller.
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
        // The key "intent_key_string" is also used by startMultiOrderSelectActivity and the GT702
        // scan launch, each carrying a different kind of value.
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
        // The value is stored under "intent_key_order_id", the same key used by the complaint,
        // activation-success, upload and main-activation launches.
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
     * 我的订单，index为要显示的页(现在只有激活记录一页)
     */
    public void startMyOrderListActivity(Activity activity, int index) {
        startMyOrderListActivity(activity);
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
    public void startApplyOrderActivity(Activity activity) {
        // Defaults isMain to false and delegates, so both entry points reach the screen with the
        // same extra.
        startApplyOrderActivity(activity, false);
    }

    public void startApplyOrderActivity(Activity activity, boolean isMain) {
        Bundle bundle = new Bundle();
        // The boolean is always written, so the screen sees false rather than a missing key when
        // the one-argument overload is used.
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
        // Only the order id is passed. The success screen gets nothing else from this launcher.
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
        // The order id is stored under the generic "intent_key_string" key, not
        // "intent_key_order_id", so the reader must use that key.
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
        // The view tag "gps" separates this launch from startCarUploadImageActivity. Both open the
        // same screen with REQUEST_CODE_UPLOAD_IMAGE, so the tag is what lets the screen tell the
        // two uses apart.
        bundle.putString("intent_key_view_tag", "gps");
        startActivityForResult(activity, UploadImageActivity.class, bundle, REQUEST_CODE_UPLOAD_IMAGE);
    }

    public void startCarUploadImageActivity(Activity activity, String frameNo) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_frame_no", frameNo);
        bundle.putString("intent_key_order_id", frameNo);
        // The order type is fixed to "CJ" and the view tag to "car", while the GPS variant takes
        // its order type from the caller.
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
        // item must not be null, since getPath and getDescription are called on it before anything
        // is launched. The path and description travel under the image screen's own key constants.
        bundle.putString(ImageExampleActivity.INTENT_IMG_PATH, item.getPath());
        bundle.putString(ImageExampleActivity.INTENT_IMG_DESC, item.getDescription());
        // Opened for a result with the image screen's own request code, unlike the private
        // overload below, which expects no result.
        startActivityForResult(activity, ImageExampleActivity.class, bundle, ImageExampleActivity.REQUEST_CODE_IMG_EXAMPLE);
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

    /**
     * 激活第一步：扫描工单
     */
    public void startActivation_1_scan_order_activity(Activity activity) {
        startActivity(activity, Activation_1_scan_order_activity.class);
    }

    /**
     * 激活第二步：扫描GT700
     */
    public void startActivation_2_scan_dev_activity(Activity activity) {
        startActivity(activity, Activation_2_scan_dev_activity.class);
    }

    /**
     * 激活第二步：扫描GT702
     */
    public void startActivation_2_scan_dev_activity_702(Activity activity) {
        Bundle bundle = new Bundle();
        // The value "2" under "intent_key_string" is the only difference from the plain step-two
        // launch, which sends no extras. The scan screen can check this key to tell which device
        // flow it is in.
        bundle.putString("intent_key_string", "2");
        startActivity(activity, Activation_2_scan_dev_activity.class, bundle);
    }

    /**
     * 激活第三步：固定设备
     */
    public void startActivation_3_check_install_activity(Activity activity) {
        startActivity(activity, Activation_3_check_install_activity.class);
    }

    /**
     * 激活第四步：改变车辆状态
     */
    public void startActivation_4_car_state_activity(Activity activity) {
        startActivity(activity, Activation_4_car_state_activity.class);
    }

    /**
     * 激活结果，bundle中intent_key_activation_result为结果
     */
    public void startActivation_4_result_activity(Activity activity, Bundle bundle) {
        // The bundle is forwarded untouched, so the caller must put the outcome under
        // intent_key_activation_result before calling.
        startActivity(activity, Activation_4_result_activity.class, bundle);
    }

    /**
     * 激活第五步：检查GT702的位置
     */
    public void startActivation_5_ck_addr_activity(Activity activity) {
        startActivity(activity, Activation_5_dev702_state_activity.class);
    }

    /**
     * 设备激活(上传安装照片、检测设备)
     */
    public void startMainActivationActivity(Activity activity, String orderNo, String snId, String subSnId, boolean fromMyList) {
        Bundle bundle = new Bundle();
        // All four values travel together. fromMyList is always written, so a missing boolean
        // never has to be handled by the reader.
        bundle.putString("intent_key_order_id", orderNo);
        bundle.putString("intent_key_sn_id", snId);
        bundle.putString("intent_key_subsn_id", subSnId);
        bundle.putBoolean("intent_key_from_my_list", fromMyList);
        startActivity(activity, MainActivationActivity.class, bundle);
    }

    /**
     * 激活说明
     */
    public void startActivationTipsActivity(Activity activity) {
        // Both the tips and example screens reuse ImageExampleActivity through the private
        // overload and differ only in file name and caption.
        startImageExampleActivity(activity, "activation_tips.jpg", "请按照示例拍摄设备安装位置与接线的照片，上传后检测设备，检测通过即完成激活。");
    }

    /**
     * 激活照片示例
     */
    public void startActivationExampleImgActivity(Activity activity) {
        startImageExampleActivity(activity, "activation_example.jpg", "示例：照片需清楚拍到设备的安装位置与SN条码。");
    }

    private void startImageExampleActivity(Activity activity, String imageName, String desc) {
        Bundle bundle = new Bundle();
        // The image name is joined directly onto AppConstants.SDCARD_IMG_CACHE_PATH with no
        // separator added, so any trailing separator has to come from that constant. For example,
        // "activation_tips.jpg" is appended to whatever that path holds.
        bundle.putString(ImageExampleActivity.INTENT_IMG_PATH, AppConstants.SDCARD_IMG_CACHE_PATH + imageName);
        bundle.putString(ImageExampleActivity.INTENT_IMG_DESC, desc);
        // This uses plain startActivity, so unlike the public ImageItem overload no result is
        // expected from the example screen.
        startActivity(activity, ImageExampleActivity.class, bundle);
    }

    /**
     * 服务商的订单列表
     */
    public void startOrderListActivity(Activity activity) {
        startActivity(activity, OrderListActivity.class);
    }

    /**
     * 安装师管理
     */
    public void startDErectorActivity(Activity activity) {
        startActivity(activity, DErectorActivity.class);
    }

    /**
     * 一位安装师的工单，bundle中有installerId、type、installername
     */
    public void startDManagerOrderListActivity(Activity activity, Bundle bundle) {
        // The bundle is passed through without checks, so its required keys are the caller's
        // responsibility.
        startActivity(activity, DManagerOrderListActivity.class, bundle);
    }

    /**
     * 选择安装师，结果回到fragment的onActivityResult
     */
    public void startDChooseErectorActivityForResult(Fragment fragment) {
        // The intent is built here instead of through the static helpers because those require an
        // Activity. Calling startActivityForResult on the Fragment itself, with
        // fragment.getActivity() as the context, routes the result back to that fragment under the
        // shared REQUEST_CODE.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), DChooseErectorActivity.class), REQUEST_CODE);
    }
}
