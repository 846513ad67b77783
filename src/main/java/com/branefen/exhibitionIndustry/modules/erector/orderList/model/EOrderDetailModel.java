/*
 * Holds the details of one installation work order as a `BaseEntity`, filled and read through
 * plain getters and setters. Only two getters derive values instead of returning a field.
 * `getImgUrlList` splits the comma-joined `imagesUrl` string into a list. `getBindDeviceCount`
 * turns the string `bindDeviceCount` into an int and uses -1 when it is unset.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.model;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.util.Logger;

import java.util.ArrayList;

public class EOrderDetailModel extends BaseEntity {

    /**
     * Log tag used only by `getImgUrlList` when it reports how many URLs the split produced.
     */
    private final String TAG  = EOrderDetailModel.class.getSimpleName();
    private String workorderNo;
    private int workorderStatus;
    private String createTime;
    private String installationAddress;
    private String sn;
    private String shopName;
    private String customerName;
    private String frameNo;
    private String carType;
    private String installerName;
    private int status;
    private String subSn;
    private String installTime;
    private String distributedTime;
    private String receiveTime;
    private String activationTime;
    private int mainDeviceStatus;
    private int subDeviceStatus;
    private int voltageStatus;
    private int positionStatus;
    private String brand;
    private String shopMobile;
    private String color;
    /**
     * Comma-separated image URLs in one string; `getImgUrlList` is the way to read them as a list,
     * while the getter returns the raw joined text.
     */
    private String imagesUrl;
    private String qrCode;
    private String deviceBindTime;
    /**
     * Kept as raw text; nothing in this class parses it.
     */
    private String paramJson;
    /**
     * Stored as a String although `getBindDeviceCount` returns an int. The explicit null means
     * "not set", which the getter reports as -1.
     */
    private String bindDeviceCount = null;
    private String workorderId;
    private String region;
    private String orderType;
    private String needInstallDevicesName;

    public String getWorkorderNo() {
        return workorderNo;
    }

    public void setWorkorderNo(String workorderNo) {
        this.workorderNo = workorderNo;
    }

    public int getWorkorderStatus() {
        return workorderStatus;
    }

    public void setWorkorderStatus(int workorderStatus) {
        this.workorderStatus = workorderStatus;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInstallerName() {
        return installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDistributedTime() {
        return distributedTime;
    }

    public void setDistributedTime(String distributedTime) {
        this.distributedTime = distributedTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(String activationTime) {
        this.activationTime = activationTime;
    }

    public String getInstallationAddress() {
        return installationAddress;
    }

    public void setInstallationAddress(String installationAddress) {
        this.installationAddress = installationAddress;
    }

    public int getMainDeviceStatus() {
        return mainDeviceStatus;
    }

    public void setMainDeviceStatus(int mainDeviceStatus) {
        this.mainDeviceStatus = mainDeviceStatus;
    }

    public int getSubDeviceStatus() {
        return subDeviceStatus;
    }

    public void setSubDeviceStatus(int subDeviceStatus) {
        this.subDeviceStatus = subDeviceStatus;
    }

    public int getVoltageStatus() {
        return voltageStatus;
    }

    public void setVoltageStatus(int voltageStatus) {
        this.voltageStatus = voltageStatus;
    }

    public int getPositionStatus() {
        return positionStatus;
    }

    public void setPositionStatus(int positionStatus) {
        this.positionStatus = positionStatus;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSubSn() {
        return subSn;
    }

    public void setSubSn(String subSn) {
        this.subSn = subSn;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getShopMobile() {
        return shopMobile;
    }

    public void setShopMobile(String shopMobile) {
        this.shopMobile = shopMobile;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    /**
     * Builds a new list on every call, so callers may change it freely without touching
     * `imagesUrl`. A null or empty `imagesUrl` yields an empty list rather than null, so callers
     * can iterate without a check. `String.split` keeps inner empty pieces but drops trailing
     * ones. For example, "a.jpg,b.jpg" gives [a.jpg, b.jpg], "a.jpg,,b.jpg" gives [a.jpg, "",
     * b.jpg], and "a.jpg," gives [a.jpg].
     */
    public ArrayList<String> getImgUrlList() {
        ArrayList<String> urlList = new ArrayList<>();
        if(null == imagesUrl || imagesUrl.equals("")) return urlList;
        // The argument is treated as a regular expression, but a plain comma matches itself, so
        // URLs are split exactly at commas with no trimming of spaces.
        String[] urls = imagesUrl.split(",");
        if(null != urls) {
            Logger.d(TAG, "urls size == " + urls.length);
            for(String s : urls) {
                urlList.add(s);
            }
        }
        return urlList;
    }

    public String getDeviceBindTime() {
        return deviceBindTime;
    }

    public void setDeviceBindTime(String deviceBindTime) {
        this.deviceBindTime = deviceBindTime;
    }

    public String getParamJson() {
        return paramJson;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    /**
     * Returns -1 only when the field is null. "3" gives 3, while an empty or non-numeric string
     * such as "abc" makes `Integer.valueOf` throw `NumberFormatException`. Callers that need to
     * tell "unset" from zero should compare against -1.
     */
    public int getBindDeviceCount() {
        if(null == bindDeviceCount) {
            return -1;
        }
        // `Integer.valueOf` returns an Integer, which is unboxed to the int return type.
        return Integer.valueOf(bindDeviceCount);
    }

    /**
     * Accepts any string and checks nothing, so a value that is not a number only fails later,
     * when `getBindDeviceCount` parses it.
     */
    public void setBindDeviceCount(String bindDeviceCount) {
        this.bindDeviceCount = bindDeviceCount;
    }

    public String getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getNeedInstallDevicesName() {
        return needInstallDevicesName;
    }

    public void setNeedInstallDevicesName(String needInstallDevicesName) {
        this.needInstallDevicesName = needInstallDevicesName;
    }
}
