/*
 * Reads and updates the logged-in account through the application's configuration helper; logout
 * clears only the password and saves the account back.
 */
package com.branefen.exhibitionIndustry.modules.account;

import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.modules.account.model.AccountModel;

/**
 * 登录用户：保存在配置文件中的AccountModel
 */
public class UserManager {

    /**
     * @return 没有登录过时返回null
     */
    public static AccountModel getUserInfo() {
        return GLApplication.getInstance().mConfigHelper.getUserInfo();
    }

    /**
     * 退出登录：清除保存的密码，不再自动登录，账号保留在登录页上
     */
    public static void logoutUser() {
        AccountModel user = getUserInfo();
        // With no saved account there is nothing to clear, so logout does nothing.
        if (user != null) {
            user.setPassword("");
            GLApplication.getInstance().mConfigHelper.saveUserInfo(user);
        }
    }
}
