/*
 * Response carrying a device's check code on top of BaseEntity's result fields, read through its
 * only getter.
 */
package com.branefen.exhibitionIndustry.modules.activation.model;

import com.branefen.core_architecture.component.http.BaseEntity;

/**
 * 根据SN获取的设备校验码
 */
public class DeviceCodeModel extends BaseEntity {

    private String checkCode;

    public String getCheckCode() {
        return checkCode;
    }
}
