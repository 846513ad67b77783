/*
 * Holds one row's views so a reused row can be filled again without looking them up.
 * OrderListAdapter builds it and stores it as the row view's tag.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrderListHolder {
	public TextView tvWorkOrderNum;
	/** 当前状态时间的标题 */
	public TextView tvTimeTitle;
	/** 时间轴显示的时间(激活、创建、接单时间) */
	public TextView tvTime;
	/** 姓名 */
	public TextView tvCName;
	/** 车型 */
	public TextView tvCarType;
	/** 安装师 */
	public TextView tvIName;
	/** 按钮 */
	public Button btnActivate;
	public LinearLayout typeStatContainer;
	public RelativeLayout e_orderlist_rl_click;
}
