/*
 * One vehicle entry: name, standno, orderno and the devices on it. The class has only getters, so
 * nothing in it changes the values once the object is filled.
 */
package com.branefen.exhibitionIndustry.modules.account.model;

import java.util.List;

/**
 * 车辆列表中的一辆车
 */
public class CarList_ItemInformation {

    private String name;

    private String standno;

    private String orderno;

    private List<DeviceInformation> device;

    public String getName() {
        return name;
    }

    public String getStandno() {
        return standno;
    }

    public String getOrderno() {
        return orderno;
    }

    public List<DeviceInformation> getDevice() {
        return device;
    }
}
