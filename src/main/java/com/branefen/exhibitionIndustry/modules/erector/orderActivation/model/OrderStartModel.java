/*
 * Holds the start time of the activation check as a String, with no parsing or format check.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderActivation.model;

import com.branefen.core_architecture.component.http.BaseEntity;

/**
 * 开始激活检测的返回：检测开始的时间
 */
public class OrderStartModel extends BaseEntity {

    private String startTime;

    public String getStartTime() {
        return startTime;
    }
}
