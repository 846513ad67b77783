/*
 * Response for a merchant's installer list: the merchant name, an installer count, paging data of
 * the order list's page type, and the installers themselves.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.model;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderListPage;

import java.util.List;

/**
 * 服务商的安装师列表
 */
public class DErectorResultModel extends BaseEntity {

    private int merchantId;

    private String merchantName;

    /**
     * Kept apart from the installers list and returned as its own field, not computed from the
     * list's size.
     */
    private int installersCount;

    /**
     * Reuses the order list's paging type.
     */
    private EOrderListPage page;

    private List<DErectorModel> installers;

    public String getMerchantName() {
        return merchantName;
    }

    public int getInstallersCount() {
        return installersCount;
    }

    public EOrderListPage getPage() {
        return page;
    }

    public List<DErectorModel> getInstallers() {
        return installers;
    }
}
