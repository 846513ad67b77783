/*
 * Paging data for order lists; of its four counters only the current page can be read.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.model;

/**
 * 分页信息
 */
public class EOrderListPage {

    private int curPage;

    private int pageSize;

    private int totalCount;

    private int totalPage;

    public int getCurPage() {
        return curPage;
    }
}
