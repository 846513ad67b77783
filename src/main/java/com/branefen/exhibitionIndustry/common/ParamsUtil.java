/*
 * Builds the parameter set for each server call. Every builder goes through map, which puts the
 * interface name under ServerPort.PARAM_METHOD first and then the given name/value pairs in order,
 * turning each value into text with String.valueOf. params copies that map into an xUtils
 * RequestParams as body parameters, and getUploadImage wraps it in a loopj RequestParams with the
 * image file added. The class holds no state besides its log tag, so each call returns a new
 * object.
 */
package com.branefen.exhibitionIndustry.common;

import com.branefen.core_architecture.util.Logger;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：每个请求在字段ServerPort.PARAM_METHOD中写明接口名称，其余字段以调用者传入的值命名。
 * 新页面用Map(httpPost)，老页面用xUtils的RequestParams(httpRequest/requestHttp)，上传图片用loopj的RequestParams。
 */
public class ParamsUtil {

    private static final String TAG = ParamsUtil.class.getSimpleName();

    /**
     * @param fields 字段名与值交替排列
     */
    private static Map<String, String> map(String method, Object... fields) {
        // LinkedHashMap keeps insertion order, so the method entry comes first and the fields
        // follow in argument order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Put before the fields, so a field given the same name as PARAM_METHOD would overwrite
        // the interface name.
        params.put(ServerPort.PARAM_METHOD, method);
        // fields must have an even length: an odd count makes fields[i + 1] throw
        // ArrayIndexOutOfBoundsException, and each name must be a String or the cast throws
        // ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            // String.valueOf turns ints into decimal text and null into the text "null":
            // merchanList(3, 1, 20) gives the method plus provinceId=3, curPage=1, pageSize=20,
            // and a repeated name keeps only its last value.
            params.put((String) fields[i], String.valueOf(fields[i + 1]));
        }
        return params;
    }

    private static RequestParams params(String method, Object... fields) {
        RequestParams params = new RequestParams();
        // Same order and values as map; the interface name travels as an ordinary body field named
        // PARAM_METHOD.
        for (Map.Entry<String, String> entry : map(method, fields).entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        return params;
    }

    // 账号

    public static Map<String, String> getLoginParam(String userName, String password, String loginType, String imei, String checkCode) {
        // All five values are sent, including an empty checkCode; map drops nothing that is empty.
        return map(ServerPort.METHOD_LOGIN, "userName", userName, "password", password, "loginType", loginType,
                "imei", imei, "checkCode", checkCode);
    }

    public static RequestParams getLoginOut() {
        // No fields besides the interface name; as a RequestParams it suits the httpRequest and
        // requestHttp overloads.
        return params(ServerPort.METHOD_LOGIN_OUT);
    }

    public static Map<String, String> getCheckCode(String account) {
        return map(ServerPort.METHOD_CHECK_CODE, "account", account);
    }

    public static Map<String, String> getCurrentVersion() {
        // Interface name only, so the map has a single entry.
        return map(ServerPort.METHOD_CURRENT_VERSION);
    }

    public static Map<String, String> getAccountInfo(String loginType) {
        return map(ServerPort.METHOD_ACCOUNT_INFO, "loginType", loginType);
    }

    public static RequestParams getModifyPw(String loginType, String oldPassword, String newPassword) {
        // Old and new passwords are sent exactly as given, after loginType.
        return params(ServerPort.METHOD_MODIFY_PASSWORD, "loginType", loginType, "oldPassword", oldPassword,
                "newPassword", newPassword);
    }

    public static Map<String, String> getSMSCode(String mobile) {
        return map(ServerPort.METHOD_SMS_CODE, "mobile", mobile);
    }

    public static Map<String, String> changeBindMobile(String mobile, String checkCode) {
        return map(ServerPort.METHOD_CHANGE_BIND_MOBILE, "mobile", mobile, "checkCode", checkCode);
    }

    // 注册

    public static Map<String, String> getProvinceList() {
        // Single-entry map, like getCurrentVersion.
        return map(ServerPort.METHOD_PROVINCE_LIST);
    }

    public static Map<String, String> merchanList(int provinceId, int curPage, int pageSize) {
        // Three int fields become decimal strings; paging values are not checked, so 0 or negative
        // numbers are sent as they are.
        return map(ServerPort.METHOD_MERCHANT_LIST, "provinceId", provinceId, "curPage", curPage, "pageSize", pageSize);
    }

    public static Map<String, String> childMerchantList(int merchantId, int curPage, int pageSize) {
        // Same paging fields as merchanList, keyed by merchantId instead of provinceId.
        return map(ServerPort.METHOD_CHILD_MERCHANT_LIST, "merchantId", merchantId, "curPage", curPage, "pageSize", pageSize);
    }

    /**
     * @param type 1 注册的验证码，2 通知短信
     */
    public static Map<String, String> sendVerCode(String mobile, int type, String otherMobile, String name) {
        // type is an int sent as text; otherMobile and name are always included, as the text
        // "null" when passed null.
        return map(ServerPort.METHOD_SEND_VER_CODE, "mobile", mobile, "type", type, "otherMobile", otherMobile, "name", name);
    }

    public static Map<String, String> efficacyVerCode(String mobile, String checkCode) {
        return map(ServerPort.METHOD_EFFICACY_VER_CODE, "mobile", mobile, "checkCode", checkCode);
    }

    public static Map<String, String> verificationMerchantCode(String mobile, String checkCode, String merchantMobile) {
        // Carries the user's mobile and code together with the merchant's mobile in one request.
        return map(ServerPort.METHOD_VERIFY_MERCHANT_CODE, "mobile", mobile, "checkCode", checkCode,
                "merchantMobile", merchantMobile);
    }

    public static Map<String, String> registerInstaller(String installerName, int merchantId, String merchantName,
                                                        String currentVersion, int provinceId, String provinceName,
                                                        String bindMobile, String password) {
        // Eight fields; merchantId and provinceId are ints turned into text, and the password is
        // sent exactly as given.
        return map(ServerPort.METHOD_REGISTER_INSTALLER, "installerName", installerName, "merchantId", merchantId,
                "merchantName", merchantName, "currentVersion", currentVersion, "provinceId", provinceId,
                "provinceName", provinceName, "bindMobile", bindMobile, "password", password);
    }

    // 工单

    public static RequestParams getOrderListParams(int curPage, int state) {
        // Page number and state filter only; there is no pageSize field, unlike getWorkOrderList.
        return params(ServerPort.METHOD_ORDER_LIST, "curPage", curPage, "state", state);
    }

    /**
     * @param workorderNo 工单编号(激活详情页传的是工单ID，服务器两者都认)
     */
    public static RequestParams getOrderDetail(String workorderNo) {
        // The same field name carries either an order number or an order id; the builder does not
        // tell them apart.
        return params(ServerPort.METHOD_ORDER_DETAIL, "workorderNo", workorderNo);
    }

    public static RequestParams getReceiveOrder(String workorderNo) {
        return params(ServerPort.METHOD_RECEIVE_ORDER, "workorderNo", workorderNo);
    }

    public static Map<String, String> getWorkOrderList(int curPage, int pageSize, int type) {
        // Unlike getOrderListParams, returns a Map and carries pageSize.
        return map(ServerPort.METHOD_WORK_ORDER_LIST, "curPage", curPage, "pageSize", pageSize, "type", type);
    }

    public static RequestParams getInstallersParams(int curPage) {
        return params(ServerPort.METHOD_INSTALLERS, "curPage", curPage);
    }

    public static RequestParams getAssignOrderParams(String workorderNo, int installerId) {
        // installerId is converted to text alongside the order number.
        return params(ServerPort.METHOD_ASSIGN_ORDER, "workorderNo", workorderNo, "installerId", installerId);
    }

    /**
     * @param type 1 已接收与逾期的工单，2 已完成的工单
     */
    public static RequestParams getInstallWorkOrder(int curPage, int installerId, int type) {
        // All three values are ints sent as decimal text.
        return params(ServerPort.METHOD_INSTALL_WORK_ORDER, "curPage", curPage, "installerId", installerId, "type", type);
    }

    // 设备绑定与激活

    public static RequestParams bindDevice(String workorderNo, String sn, String checkCode, String subSn, String subCheckCode) {
        // Both main and sub device fields are always included; without a sub device, subSn and
        // subCheckCode are still sent, as "null" if null.
        return params(ServerPort.METHOD_BIND_DEVICE, "workorderNo", workorderNo, "sn", sn, "checkCode", checkCode,
                "subSn", subSn, "subCheckCode", subCheckCode);
    }

    /**
     * @param devices {"devices":[{deviceName, sn, checkCode, devicePosition, isMain}]}
     */
    public static Map<String, String> bindDevice(String workorderId, String devices) {
        // Same interface name as the five-field overload above, but it names the order by
        // workorderId and sends all devices as one JSON string.
        return map(ServerPort.METHOD_BIND_DEVICE, "workorderId", workorderId, "devices", devices);
    }

    public static Map<String, String> getDeviceCode(String sn) {
        return map(ServerPort.METHOD_DEVICE_CODE, "sn", sn);
    }

    public static Map<String, String> getSingleDeviceCheck(String sn, String checkCode, String deviceName, String workorderId) {
        // deviceName and workorderId go along with the serial and check code in one request.
        return map(ServerPort.METHOD_SINGLE_DEVICE_CHECK, "sn", sn, "checkCode", checkCode, "deviceName", deviceName,
                "workorderId", workorderId);
    }

    /**
     * 汇通的工单，另外带上主设备的SN
     */
    public static Map<String, String> getSingleDeviceCheckForHT(String sn, String checkCode, String deviceName,
                                                                String workorderId, String primarySn) {
        // Same fields as getSingleDeviceCheck plus primarySn, sent to a different interface.
        return map(ServerPort.METHOD_SINGLE_DEVICE_CHECK_HT, "sn", sn, "checkCode", checkCode, "deviceName", deviceName,
                "workorderId", workorderId, "primarySn", primarySn);
    }

    /**
     * @param deviceType 1 GT700，2 GT702
     */
    public static RequestParams getGpsCheckDevice(String workorderNo, String deviceType, String sn, String checkCode) {
        // deviceType is a String here, so the caller passes the type number as text.
        return params(ServerPort.METHOD_GPS_CHECK_DEVICE, "workorderNo", workorderNo, "deviceType", deviceType,
                "sn", sn, "checkCode", checkCode);
    }

    public static RequestParams getActivieDevice(String workorderNo, String deviceType) {
        return params(ServerPort.METHOD_ACTIVE_DEVICE, "workorderNo", workorderNo, "deviceType", deviceType);
    }

    public static RequestParams getKickStart(String workorderNo, String sn) {
        // Only the order number and the serial number are sent.
        return params(ServerPort.METHOD_KICK_START, "workorderNo", workorderNo, "sn", sn);
    }

    public static RequestParams getTageCheck(String startTime, String workorderNo) {
        // startTime is a string formatted by the caller; no date conversion happens here.
        return params(ServerPort.METHOD_TAGE_CHECK, "startTime", startTime, "workorderNo", workorderNo);
    }

    public static RequestParams getDevicePositon(String workorderNo) {
        return params(ServerPort.METHOD_DEVICE_POSITION, "workorderNo", workorderNo);
    }

    public static RequestParams getDevicePoint(String workorderNo, String sn, String subSn) {
        // Same three fields as getVerifyThrough, sent to a different interface.
        return params(ServerPort.METHOD_CHECK_DEVICE, "workorderNo", workorderNo, "sn", sn, "subSn", subSn);
    }

    public static RequestParams getVerifyThrough(String workorderNo, String sn, String subSn) {
        return params(ServerPort.METHOD_VERIFY_THROUGH, "workorderNo", workorderNo, "sn", sn, "subSn", subSn);
    }

    public static RequestParams getVoltageKick(String workorderNo, String sn) {
        return params(ServerPort.METHOD_VOLTAGE_KICK, "workorderNo", workorderNo, "sn", sn);
    }

    public static RequestParams getVoltageCheckRes(String workorderNo, String sn, String startTime) {
        // Adds startTime to the two fields that getVoltageKick sends.
        return params(ServerPort.METHOD_VOLTAGE_CHECK, "workorderNo", workorderNo, "sn", sn, "startTime", startTime);
    }

    // 图片

    /**
     * @param image "png@"加Base64编码的图片
     */
    public static RequestParams getImageUploadParams(String workorderNo, String image) {
        // The whole image travels as one text field, so the request grows with the Base64 length.
        return params(ServerPort.METHOD_UPLOAD_IMAGE, "workorderNo", workorderNo, "image", image);
    }

    public static com.loopj.android.http.RequestParams getUploadImage(String workorderId, String frameNo, File file, String viewType) {
        // The loopj params start from the map, so the interface name and the three text fields are
        // present before the file.
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams(
                map(ServerPort.METHOD_UPLOAD_ORDER_IMAGE, "workorderId", workorderId, "frameNo", frameNo, "viewType", viewType));
        try {
            // Added as a file part under the name "file".
            params.put("file", file);
        } catch (FileNotFoundException e) {
            // A missing file is only logged; the params are still returned without the file part,
            // and the caller gets no error.
            Logger.e(TAG, "要上传的图片不存在:" + file);
        }
        return params;
    }

    /**
     * @param imageNames 本地已有的示例图片，以,分隔
     */
    public static Map<String, String> getUploadImgInfo(String orderType, String imageNames) {
        // imageNames is one comma-separated string, not a list.
        return map(ServerPort.METHOD_UPLOAD_IMAGE_INFO, "orderType", orderType, "imageNames", imageNames);
    }

    public static Map<String, String> getIsUploadImage(String orderType) {
        // The order type is the only field.
        return map(ServerPort.METHOD_IS_UPLOAD_IMAGE, "orderType", orderType);
    }

    public static Map<String, String> getDeleteImg(String imageName, String viewType) {
        // Removes one image by name within a view type.
        return map(ServerPort.METHOD_DELETE_IMAGE, "imageName", imageName, "viewType", viewType);
    }

    public static Map<String, String> getDeleteAllImage(String frameNo, String viewType) {
        // Deletes by frameNo and viewType rather than by image name, unlike getDeleteImg.
        return map(ServerPort.METHOD_DELETE_ALL_IMAGE, "frameNo", frameNo, "viewType", viewType);
    }

    // 车辆

    public static Map<String, String> queryCarDevice(String vin) {
        return map(ServerPort.METHOD_QUERY_CAR_DEVICE, "vin", vin);
    }

    public static Map<String, String> getEditCarDevice(String vin, String imei) {
        // Same fields as getAddCarDevice, sent to the edit interface.
        return map(ServerPort.METHOD_EDIT_CAR_DEVICE, "vin", vin, "imei", imei);
    }

    /**
     * 把车载设备(IMEI)绑定到车辆(车架号)
     */
    public static Map<String, String> getAddCarDevice(String vin, String imei) {
        return map(ServerPort.METHOD_ADD_CAR_DEVICE, "vin", vin, "imei", imei);
    }

    public static Map<String, String> requestCarList(String command, int index, String term) {
        // index is an int converted to text; command and term pass through as given.
        return map(ServerPort.METHOD_CAR_LIST, "command", command, "index", index, "term", term);
    }

    /**
     * 按车架号查询工单，返回{"workorderList":[...]}
     */
    public static Map<String, String> queryWorkOrder(String frameNo) {
        // The frame number is the only field.
        return map(ServerPort.METHOD_QUERY_WORK_ORDER, "frameNo", frameNo);
    }

    /**
     * 忘记密码：以手机号与短信验证码重设密码
     *
     * @param password DES加密后的新密码
     */
    public static Map<String, String> resetPassword(String mobile, String checkCode, String password) {
        // mobile, checkCode and password are added in that order with no checks.
        return map(ServerPort.METHOD_RESET_PASSWORD, "mobile", mobile, "checkCode", checkCode, "password", password);
    }

    /**
     * 订单投诉
     */
    public static Map<String, String> orderComplaint(String workorderId, String content) {
        // The complaint text goes as one field next to the order id.
        return map(ServerPort.METHOD_ORDER_COMPLAINT, "workorderId", workorderId, "content", content);
    }

    /**
     * 密码找车：车辆的位置(经纬度与地址)
     */
    public static Map<String, String> getCarPosition(String command) {
        return map(ServerPort.METHOD_CAR_POSITION, "command", command);
    }
}
