/*
 * Caches one picker row's three text views so that recycled rows skip the lookups.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.adapter;

import android.widget.TextView;

public class DOrderListErectorChooseHolder {
	/** 姓名 */
	public TextView tvName;
	/** 手机号 */
	public TextView tvTele;
	/** 没有安装师时的提示 */
	public TextView tvEmpty;
}
