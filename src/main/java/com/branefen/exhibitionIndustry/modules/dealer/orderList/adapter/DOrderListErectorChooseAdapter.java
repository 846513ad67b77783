/*
 * Feeds the installer picker used when a work order is assigned: each row shows an installer's
 * name and phone number, and a null entry stands for the "no installer" row, which shows a hint
 * and cannot be chosen. The list is held by reference and is swapped whole through updateList,
 * which then asks the view to redraw. getView reuses recycled rows through a holder kept in each
 * row's tag.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseAdapterIntf;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.dealer.orderList.model.DOrderListErectorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分派工单时选择安装师的列表适配，空行(null)显示"暂无安装师"
 */
public class DOrderListErectorChooseAdapter extends BaseAdapterIntf<DOrderListErectorModel> {

	private Context mContext;
	private List<DOrderListErectorModel> result;

	public DOrderListErectorChooseAdapter(Context context, ArrayList<DOrderListErectorModel> list) {
		this.mContext = context;
		this.result = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getItem, isEnabled or getView
		// for a position while the list is null.
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row only until the list is replaced.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list view ask isEnabled for each row, which is how the null
		// row is kept from being clicked.
		return false;
	}

	/**
	 * 空行不能被选中
	 */
	@Override
	public boolean isEnabled(int position) {
		return result.get(position) != null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and looked up; a recycled row already carries its holder in
		// the tag, and both branches leave holder set.
		DOrderListErectorChooseHolder holder = null;
		if (null == convertView) {
			// With a null parent the root's layout parameters from the XML are not applied, which
			// is why the inflate lint warning is suppressed above.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.d_choose_erector_item, null);
			holder = new DOrderListErectorChooseHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.d_choose_erector_item_tv_name);
			holder.tvTele = (TextView) convertView.findViewById(R.id.d_choose_erector_item_tv_tele);
			holder.tvEmpty = (TextView) convertView.findViewById(R.id.d_choose_erector_item_tv_empty);
			convertView.setTag(holder);
		} else {
			holder = (DOrderListErectorChooseHolder) convertView.getTag();
		}
		DOrderListErectorModel item = result.get(position);
		if (item == null) {
			// 服务器没有返回安装师
			holder.tvName.setVisibility(View.GONE);
			holder.tvTele.setVisibility(View.GONE);
			holder.tvEmpty.setVisibility(View.VISIBLE);
		} else {
			// Visibility is set again on both branches because a recycled row may have been the
			// empty row before and would otherwise keep its name and phone hidden.
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvTele.setVisibility(View.VISIBLE);
			holder.tvEmpty.setVisibility(View.GONE);
			holder.tvName.setText(item.getInstallerName());
			holder.tvTele.setText(item.getBindMobile());
		}
		return convertView;
	}

	/**
	 * 更新列表
	 * 
	 * @param dataList
	 */
	@Override
	public void updateList(ArrayList<DOrderListErectorModel> dataList) {
		// The new list is kept by reference, not copied; a null list shows no rows.
		this.result = dataList;
		notifyDataSetChanged();
	}
}
