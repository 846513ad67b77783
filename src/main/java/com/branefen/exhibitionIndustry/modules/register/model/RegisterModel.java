/*
 * Carries registration fields as a serializable bean with plain getters and setters; only the
 * version getter adds logic.
 */
package com.branefen.exhibitionIndustry.modules.register.model;

import java.io.Serializable;

public class RegisterModel implements Serializable {
    /**
     * Kept fixed so a serialized copy still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String installerName;
    /**
     * Ids start at -1 rather than 0, so an id that was never set can be told apart from 0.
     */
    private int merchantId = -1;
    private String merchantName;
    private String currentVersion;
    private int provinceId = -1;
    private String provinceName;
    private String bindMobile;
    private String passwords;
    private String merchantNum;
    private String firstMerchantName;


    public String getInstallerName() {
        return installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCurrentVersion() {
        // Fills in a default on the first read when none is set and stores it, so later reads
        // return the same string; setCurrentVersion(null) brings the default back on the next
        // read.
        if (currentVersion == null) {
            currentVersion = "V2.0.0.1";
        }
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getProvinceId() {
        return provinceId;
    }


    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }


    public String getProvinceName() {
        return provinceName;
    }


    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }


    public String getBindMobile() {
        return bindMobile;
    }


    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }


    public String getPasswords() {
        return passwords;
    }


    public void setPasswords(String passwords) {
        this.passwords = passwords;
    }

    public String getMerchantNum() {
        return merchantNum;
    }

    public void setMerchantNum(String merchantNum) {
        this.merchantNum = merchantNum;
    }


    public String getFirstMerchantName() {
        return firstMerchantName;
    }

    public void setFirstMerchantName(String firstMerchantName) {
        this.firstMerchantName = firstMerchantName;
    }
}
