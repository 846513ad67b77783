/*
 * Holds the response of a paged order query: the page counters, plus workorderList, whose
 * OrderMode entries OrderListAdapter turns into rows. All fields are public and unchecked, and
 * times stay as strings for callers to parse.
 */
package com.branefen.exhibitionIndustry.modules.activation.model;

import com.branefen.core_architecture.component.http.BaseEntity;

import java.util.ArrayList;

public class MyOrderModel extends BaseEntity {

    public int type;
    public Page page;
    public ArrayList<OrderMode> workorderList;

    /**
     * A non-static inner class, so each Page needs an enclosing MyOrderModel.
     */
    public class Page {
        public int curPage;
        public int pageSize;
        public int totalCount;
        public int totalPage;
    }

    /**
     * Static, so entries can exist apart from a MyOrderModel.
     */
    public static class OrderMode {
        public String activationTime;
        public String brand;
        public String needInstallDevicesName;
        public String carType;
        public String customerName;
        public String deviceBindTime;
        public String sn;
        public String subsn;
        public String frameNo;
        public String installTime;
        public String installationAddress;
        public String workorderId;
        public String workorderNo;
        public int workorderStatus;// 工单状态
    }

}
