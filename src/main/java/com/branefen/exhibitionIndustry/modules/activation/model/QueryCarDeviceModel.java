/*
 * Holds a stand number and a device IMEI, reached only through the getters and setters; both are
 * null until set.
 */
package com.branefen.exhibitionIndustry.modules.activation.model;

import com.branefen.core_architecture.component.http.BaseEntity;

public class QueryCarDeviceModel extends BaseEntity {

    private String standno;
    private String imei;//IMEI

    public String getStandno() {
        return standno;
    }

    public void setStandno(String standno) {
        this.standno = standno;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
