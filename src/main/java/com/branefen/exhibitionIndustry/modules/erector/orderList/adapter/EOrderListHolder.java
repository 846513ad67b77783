/*
 * Holds the child views of one order-list row so a recycled row can be rebound without looking its
 * views up again.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EOrderListHolder {

    public TextView tvWorkOrderNum;
    public TextView tvTime;
    public TextView tvCName;
    public TextView tvIName;
    public TextView tvCarType;
    public TextView tvTimeTitle;
    public Button btnActivate;
    public LinearLayout typeStatContainer;
    public RelativeLayout e_orderlist_rl_click;

}
