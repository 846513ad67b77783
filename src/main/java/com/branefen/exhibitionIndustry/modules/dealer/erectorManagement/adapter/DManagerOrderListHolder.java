/*
 * Caches the six text views of one order row so that getView looks them up only once per inflated
 * view.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.adapter;

import android.widget.TextView;

public class DManagerOrderListHolder {

    public TextView d_orderlist_item_tv_name;
    public TextView d_orderlits_item_tv_timeTitle;
    public TextView d_orderlist_tv_item_ctype;
    public TextView d_orderlits_item_tv_num;
    public TextView d_orderlist_item_tv_state;
    public TextView d_orderlist_item_tv_time;
}
