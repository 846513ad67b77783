/*
 * Car position as longitude, latitude and address, all kept as strings and read by the map screen
 * through getters.
 */
package com.branefen.exhibitionIndustry.modules.passwordfindcar.model;

import com.branefen.core_architecture.component.http.BaseEntity;

/**
 * 密码找车：车辆的位置
 */
public class CarPositionModel extends BaseEntity {

    private String longitude;

    private String latitude;

    private String address;

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }
}
