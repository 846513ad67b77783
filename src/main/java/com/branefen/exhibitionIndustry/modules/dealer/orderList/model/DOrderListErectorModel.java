/*
 * Mutable bean for one installer row: name, numeric id, bound mobile and counts of unfinished and
 * finished orders, each with a plain getter and setter that does no validation.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.model;

public class DOrderListErectorModel {

    private String installerName;

    /**
     * A primitive int, so it reads 0 rather than null until a setter runs.
     */
    private int installerId;

    private String bindMobile;

    /**
     * Both counts take any int as given, negatives included, and nothing ties them to each other.
     */
    private int unfinishedCount;

    private int finishedCount;

    public String getInstallerName() {
        return installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public int getInstallerId() {
        return installerId;
    }

    public void setInstallerId(int installerId) {
        this.installerId = installerId;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    public void setUnfinishedCount(int unfinishedCount) {
        this.unfinishedCount = unfinishedCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }
}
