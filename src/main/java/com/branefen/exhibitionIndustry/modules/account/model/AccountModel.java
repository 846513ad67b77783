/*
 * Holds the account's name, password and login type on top of BaseEntity's result fields. Only the
 * password has a setter, which logout uses to clear it.
 */
package com.branefen.exhibitionIndustry.modules.account.model;

import com.branefen.core_architecture.component.http.BaseEntity;

/**
 * 登录返回的用户信息，loginType为"1"时是安装师
 */
public class AccountModel extends BaseEntity {

    private String userName;

    private String password;

    /**
     * A string code compared as text, not as a number.
     */
    private String loginType;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginType() {
        return loginType;
    }
}
