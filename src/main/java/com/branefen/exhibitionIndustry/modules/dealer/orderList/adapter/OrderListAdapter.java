/*
 * Turns a list of order models into list rows, filling in the order number, customer name and car
 * type. The state passed to the constructor sets each row's time label, the time shown and how the
 * button looks. One listener, this adapter, handles every row's button and row area. getView saves
 * the row position in their tags so onClick can report the state, position and a flag (1 for the
 * button, 2 for the row area) to OnButtonListener. updateList swaps the whole list and redraws.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单列表适配
 */
public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	/**
	 * Checked in getView. 0 shows the creation time and turns the button off when the order status
	 * is 1. 2 and 3 show the receive time and 6 the activation time, and these three hide the
	 * button.
	 */
	private int state;
	private List<EOrderListModel> result;

	private OnButtonListener onButtonListener;

	public OrderListAdapter(Context context, int state, List<EOrderListModel> result, OnButtonListener onButtonListener) {
		this.mContext = context;
		this.state = state;
		this.result = result;
		this.onButtonListener = onButtonListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list draws nothing.
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids move when updateList changes the list.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderListHolder holder = null;
		// Row views are inflated and looked up once. A reused row gets its holder back from the
		// tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.e_orderlist_item, null);
			holder = new OrderListHolder();

			holder.tvWorkOrderNum = (TextView) convertView.findViewById(R.id.e_orderlits_item_tv_num);
			// 当前状态时间的标题
			holder.tvTimeTitle = (TextView) convertView.findViewById(R.id.e_orderlits_item_tv_timeTitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.e_orderlist_item_tv_time);
			holder.tvCName = (TextView) convertView.findViewById(R.id.e_orderlist_item_tv_name);
			holder.tvCarType = (TextView) convertView.findViewById(R.id.e_orderlist_tv_item_ctype);
			holder.e_orderlist_rl_click = (RelativeLayout)convertView.findViewById(R.id.e_orderlist_rl_click);
			holder.btnActivate = (Button) convertView.findViewById(R.id.e_orderlist_item_btn);
			holder.btnActivate.setOnClickListener(this);
			holder.e_orderlist_rl_click.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (OrderListHolder) convertView.getTag();
		}
		EOrderListModel item = result.get(position);
		if (item != null) {
			holder.tvWorkOrderNum.setText(item.getWorkorderNo());
			holder.tvTime.setText(item.getCreateTime());
			holder.tvCName.setText(item.getCustomerName());
			holder.tvCarType.setText(item.getCarType());
		}
		// 记录位置，供点击事件使用
		holder.btnActivate.setTag(position);
		// Set on every bind because a reused view may have shown another position before.
		holder.e_orderlist_rl_click.setTag(position);
		if (state == 0) {
			holder.tvTimeTitle.setText(R.string.common_state_time_title_create);
			holder.tvTime.setText(item.getCreateTime());
			if (item.getWorkorderStatus() == 1) {
				// 工单状态为1时按钮不可用
				holder.btnActivate.setEnabled(false);
			} else {
				holder.btnActivate.setEnabled(true);
			}
		} else if (3 == state) {
			holder.tvTimeTitle.setText(R.string.common_state_time_title_receive);
			holder.tvTime.setText(item.getReceiveTime());
			// 隐藏按钮
			holder.btnActivate.setVisibility(View.GONE);
		} else if (state == 6) {
			holder.btnActivate.setVisibility(View.GONE);
			holder.tvTimeTitle.setText(R.string.common_state_time_title_active);
			holder.tvTime.setText(item.getActivationTime());
		} else if (state == 2) {
			holder.btnActivate.setVisibility(View.GONE);
			holder.tvTimeTitle.setText(R.string.common_state_time_title_receive);
			holder.tvTime.setText(item.getReceiveTime());
		}
		return convertView;
	}

	/**
	 * 更新列表
	 * 
	 * @param dataList
	 */
	public void updateList(ArrayList<EOrderListModel> dataList) {
		// Keeps the reference given. notifyDataSetChanged makes the list call getCount and getView
		// again.
		this.result = dataList;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.e_orderlist_rl_click:
			// The tag holds the position set in getView, read back with toString and
			// Integer.valueOf. Flag 2 means the row area was tapped.
			onButtonListener.onBttuonClick(state, Integer.valueOf(v.getTag().toString()), 2);
			break;
		case R.id.e_orderlist_item_btn:
			// Flag 1 means the action button was tapped.
			onButtonListener.onBttuonClick(state, Integer.valueOf(v.getTag().toString()), 1);
			break;
		}
	}

	public interface OnButtonListener {
		/**
		 * status is the adapter's state, position is the row index, and flag is 1 for the button
		 * or 2 for the row area.
		 */
		void onBttuonClick(int status, int position, int flag);
	}
	
	
}
