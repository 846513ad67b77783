/*
 * Carries a work-order detail response: a BaseEntity whose only payload is one EOrderDetailModel,
 * read and replaced through its getter and setter.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.model;

import com.branefen.core_architecture.component.http.BaseEntity;

public class EOrderDetailResultModel extends BaseEntity {

    private EOrderDetailModel workOrderInfo;

    public EOrderDetailModel getWorkorderInfo() {
        return workOrderInfo;
    }

    public void setWorkorderInfo(EOrderDetailModel workOrderInfo) {
        this.workOrderInfo = workOrderInfo;
    }
}
