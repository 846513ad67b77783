/*
 * One device on a vehicle, holding its type and sn as strings with getters only.
 */
package com.branefen.exhibitionIndustry.modules.account.model;

/**
 * 车上的一个设备：类型(有线设备/无线设备)与SN
 */
public class DeviceInformation {

    private String type;

    private String sn;

    public String getType() {
        return type;
    }

    public String getSn() {
        return sn;
    }
}
