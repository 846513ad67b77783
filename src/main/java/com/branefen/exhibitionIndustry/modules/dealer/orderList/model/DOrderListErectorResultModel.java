/*
 * Response entity extending BaseEntity that groups one merchant's id and name with an installer
 * count, a paging object from the erector module and a list of installer rows. The accessors store
 * and return the very references passed in.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.model;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderListPage;

import java.util.List;

public class DOrderListErectorResultModel extends BaseEntity {

    private int merchantId;

    private String merchantName;

    /**
     * Set on its own, apart from installers, so nothing keeps it equal to that list's size.
     */
    private int installersCount;

    /**
     * Null until setPage runs.
     */
    private EOrderListPage page;

    /**
     * Null until setInstallers runs; the getter hands back the same list object, so changes made
     * through it alter this entity.
     */
    private List<DOrderListErectorModel> installers;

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

    public int getInstallersCount() {
        return installersCount;
    }

    public void setInstallersCount(int installersCount) {
        this.installersCount = installersCount;
    }

    public EOrderListPage getPage() {
        return page;
    }

    public void setPage(EOrderListPage page) {
        this.page = page;
    }

    public List<DOrderListErectorModel> getInstallers() {
        return installers;
    }

    public void setInstallers(List<DOrderListErectorModel> installers) {
        this.installers = installers;
    }
}
