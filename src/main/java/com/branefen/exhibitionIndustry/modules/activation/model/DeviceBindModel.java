/*
 * Mutable holder for one device on the bind and activation screen. It pairs work-order identifiers
 * with the device's name, id, sn, code, install address and primarySn. Every field has a getter
 * and a setter.
 */
package com.branefen.exhibitionIndustry.modules.activation.model;

/**
 * 绑定激活页面中一个设备的数据，code为设备的校验码
 */
public class DeviceBindModel {

    private String workerId;
    private String workerNo;
    /**
     * Starts as an empty string while the other fields start as null, so reading it before any set
     * returns text rather than null.
     */
    private String orderType = "";
    private String deviceName;
    private String deviceId;
    private String sn;
    private String code;
    private String installAddress;
    private String primarySn;

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getWorkerNo() {
        return workerNo;
    }

    public void setWorkerNo(String workerNo) {
        this.workerNo = workerNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInstallAddress() {
        return installAddress;
    }

    public void setInstallAddress(String installAddress) {
        this.installAddress = installAddress;
    }

    public String getPrimarySn() {
        return primarySn;
    }

    public void setPrimarySn(String primarySn) {
        this.primarySn = primarySn;
    }
}
