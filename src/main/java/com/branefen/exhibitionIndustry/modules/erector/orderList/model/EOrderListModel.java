/*
 * Holds one work-order row for a list: its number and id, a numeric status, car type, customer and
 * installer names, and four times for creation, distribution, receipt and activation. Every field
 * is a private value with a plain getter and setter. Nothing is checked, converted or derived, so
 * callers get back exactly what was set.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.model;

public class EOrderListModel {

    private String workorderNo;
    /**
     * This is a primitive int, so it reads 0 until set, and a missing status cannot be told apart
     * from a status of 0.
     */
    private int workorderStatus;
    private String carType;
    private String customerName;
    private String installerName;
    /**
     * All four times are kept as strings, and this class does no parsing or formatting of them.
     */
    private String createTime;
    private String distributedTime;
    private String receiveTime;
    private String activationTime;
    /**
     * Kept separate from workorderNo; both are strings, and this class never compares or syncs
     * them.
     */
    private String workorderId;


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

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getInstallerName() {
        return installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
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

    public String getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(String activationTime) {
        this.activationTime = activationTime;
    }

    public String getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }
}
