/*
 * Wraps a response's list of vehicles, each with its own devices, on top of BaseEntity's result
 * fields.
 */
package com.branefen.exhibitionIndustry.modules.account.model;

import com.branefen.core_architecture.component.http.BaseEntity;

import java.util.List;

/**
 * 密码找车：车辆列表
 */
public class CarListModel extends BaseEntity {

    private List<CarList_ItemInformation> vehicleList;

    public List<CarList_ItemInformation> getVehicleList() {
        return vehicleList;
    }
}
