/*
 * Holds one installer's work-order summary: counts of received, overdue and finished orders, the
 * paging data and the order details for the current page. There are no setters, so the values are
 * only read through the getters.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.model;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailModel;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderListPage;

import java.util.List;

/**
 * 一位安装师的工单：已接收、逾期、已完成的数量与工单列表
 */
public class DManagerOrderListResultModel extends BaseEntity {

    private int receivedCount;

    private int overdueCount;

    private int finishedCount;

    /**
     * Paging data that goes with list; EOrderListPage exposes only its current page number.
     */
    private EOrderListPage page;

    private List<EOrderDetailModel> list;

    public int getReceivedCount() {
        return receivedCount;
    }

    public int getOverdueCount() {
        return overdueCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public EOrderListPage getPage() {
        return page;
    }

    public List<EOrderDetailModel> getList() {
        return list;
    }
}
