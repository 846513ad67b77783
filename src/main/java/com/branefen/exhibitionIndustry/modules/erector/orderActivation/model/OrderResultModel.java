/*
 * Carries the outcome of the device check as a numeric resultCode and a text result, both exposed
 * only through getters.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderActivation.model;

import com.branefen.core_architecture.component.http.BaseEntity;

/**
 * 设备状态检测的结果：118 激活成功，117 接错，116 设备状态没有改变
 */
public class OrderResultModel extends BaseEntity {

    private int resultCode;

    private String result;

    public int getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
