/*
 * Carries one page of work-order results from an HTTP response: the list of order models plus a
 * paging object, with plain getters and setters for both fields.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.model;

import com.branefen.core_architecture.component.http.BaseEntity;

import java.util.List;

public class EOrderListResultModel extends BaseEntity {

    private List<EOrderListModel> workorderList;

    private EOrderListPage page;

    public List<EOrderListModel> getWorkorderList() {
        return workorderList;
    }

    public void setWorkorderList(List<EOrderListModel> workorderList) {
        this.workorderList = workorderList;
    }

    public EOrderListPage getPage() {
        return page;
    }

    public void setPage(EOrderListPage page) {
        this.page = page;
    }
}
