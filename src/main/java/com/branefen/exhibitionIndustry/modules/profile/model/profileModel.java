/*
 * Account details shown on the profile: merchant name, mobile number and the user's name, as
 * read-only strings.
 */
package com.branefen.exhibitionIndustry.modules.profile.model;

import com.branefen.core_architecture.component.http.BaseEntity;

/**
 * 个人中心：账号信息
 */
public class profileModel extends BaseEntity {

    private String merchantName;

    private String mobile;

    private String name;

    public String getMerchantName() {
        return merchantName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }
}
