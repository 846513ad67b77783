/*
 * Holds the server address and the method names sent on each request in the form field named by
 * PARAM_METHOD. The address is a non-final static, so whatever assigns it before requests start
 * decides where all later posts go. The release flag is a compile-time constant that is read only
 * through isRelease, while the private-test flag is a plain static that can be changed at runtime.
 * The METHOD_* constants are grouped by feature: account, registration, work orders, device
 * binding and activation, images and vehicles.
 */
package com.branefen.exhibitionIndustry.common;

/**
 * 服务器地址与接口名称。
 * 每个请求都以表单POST到SERVER_ADDRESS，字段PARAM_METHOD中是接口名称(下面的METHOD_*)，老页面也用它作为请求的TAG。
 */
public class ServerPort {

    /**
     * 服务器地址：本机的服务，测试与启动时可以修改
     */
    public static String SERVER_ADDRESS = "http://127.0.0.1:8080/gps/api";

    /**
     * 内测版本
     */
    public static boolean isPrivate = false;

    /**
     * 正式版本
     */
    private static final boolean RELEASE = false;

    /**
     * Returns the final constant RELEASE, so no runtime code can change the release state; only a
     * rebuild with a different value changes it.
     */
    public static boolean isRelease() {
        return RELEASE;
    }

    /**
     * 接口名称所在的字段
     */
    public static final String PARAM_METHOD = "method";

    // 账号
    public static final String METHOD_LOGIN = "login";
    /**
     * Each value is sent verbatim as the method field, so changing a string here changes which
     * server interface is called. It also changes the tag of any page that uses the constant to
     * tell its requests apart.
     */
    public static final String METHOD_LOGIN_OUT = "loginOut";
    public static final String METHOD_CHECK_CODE = "checkCode";
    public static final String METHOD_CURRENT_VERSION = "currentVersion";
    public static final String METHOD_ACCOUNT_INFO = "accountInfo";
    public static final String METHOD_MODIFY_PASSWORD = "modifyPassword";
    public static final String METHOD_SMS_CODE = "smsCode";
    public static final String METHOD_CHANGE_BIND_MOBILE = "changeBindMobile";
    // 注册
    public static final String METHOD_PROVINCE_LIST = "provinceList";
    public static final String METHOD_MERCHANT_LIST = "merchantList";
    public static final String METHOD_CHILD_MERCHANT_LIST = "childMerchantList";
    public static final String METHOD_SEND_VER_CODE = "sendVerCode";
    public static final String METHOD_EFFICACY_VER_CODE = "efficacyVerCode";
    public static final String METHOD_VERIFY_MERCHANT_CODE = "verificationMerchantCode";
    public static final String METHOD_REGISTER_INSTALLER = "registerInstaller";
    // 工单
    public static final String METHOD_ORDER_LIST = "orderList";
    public static final String METHOD_ORDER_DETAIL = "orderDetail";
    public static final String METHOD_RECEIVE_ORDER = "receiveOrder";
    public static final String METHOD_WORK_ORDER_LIST = "workOrderList";
    public static final String METHOD_INSTALLERS = "installers";
    public static final String METHOD_ASSIGN_ORDER = "assignOrder";
    public static final String METHOD_INSTALL_WORK_ORDER = "installWorkOrder";
    // 设备绑定与激活
    public static final String METHOD_BIND_DEVICE = "bindDevice";
    public static final String METHOD_DEVICE_CODE = "deviceCode";
    public static final String METHOD_SINGLE_DEVICE_CHECK = "singleDeviceCheck";
    /**
     * This is a separate method name from singleDeviceCheck, so the caller must choose which of
     * the two to send.
     */
    public static final String METHOD_SINGLE_DEVICE_CHECK_HT = "singleDeviceCheckForHT";
    public static final String METHOD_GPS_CHECK_DEVICE = "gpsCheckDevice";
    public static final String METHOD_ACTIVE_DEVICE = "activeDevice";
    public static final String METHOD_KICK_START = "kickStart";
    public static final String METHOD_TAGE_CHECK = "tageCheck";
    public static final String METHOD_DEVICE_POSITION = "devicePosition";
    public static final String METHOD_CHECK_DEVICE = "checkDevice";
    public static final String METHOD_VERIFY_THROUGH = "verifyThrough";
    public static final String METHOD_VOLTAGE_KICK = "voltageKick";
    public static final String METHOD_VOLTAGE_CHECK = "voltageCheck";
    // 图片
    public static final String METHOD_UPLOAD_IMAGE = "uploadImage";
    public static final String METHOD_UPLOAD_ORDER_IMAGE = "uploadOrderImage";
    public static final String METHOD_UPLOAD_IMAGE_INFO = "uploadImageInfo";
    public static final String METHOD_IS_UPLOAD_IMAGE = "isUploadImage";
    public static final String METHOD_DELETE_IMAGE = "deleteImage";
    public static final String METHOD_DELETE_ALL_IMAGE = "deleteAllImage";
    // 车辆
    public static final String METHOD_QUERY_CAR_DEVICE = "queryCarDevice";
    public static final String METHOD_EDIT_CAR_DEVICE = "editCarDevice";
    public static final String METHOD_ADD_CAR_DEVICE = "addCarDevice";
    public static final String METHOD_CAR_LIST = "carList";
    public static final String METHOD_QUERY_WORK_ORDER = "queryWorkOrder";
    public static final String METHOD_RESET_PASSWORD = "resetPassword";
    public static final String METHOD_ORDER_COMPLAINT = "orderComplaint";
    public static final String METHOD_CAR_POSITION = "carPosition";
}
