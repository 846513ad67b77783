/*
 * Feeds order rows from an ArrayList of OrderMode into an Android list view, in one of three
 * display modes fixed at construction. The constructor loads four format strings once, and getView
 * fills them per row, reusing inflated rows through a ViewHolder stored as the view's tag. setData
 * swaps in a new list and calls notifyDataSetChanged so the list redraws. The list must not be
 * null, since getCount reads its size directly.
 */
package com.branefen.exhibitionIndustry.modules.activation.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.DateUtil;
import com.branefen.exhibitionIndustry.modules.activation.model.MyOrderModel.OrderMode;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	public static final int TYPE_INACTIVE = 0;
	public static final int TYPE_ACTIVED = 1;
	public static final int TYPE_MULTI_ORDER = 2;
	/**
	 * Mode for every row; a value other than the three constants leaves the time text and marker
	 * visibility as inflated.
	 */
	private int TYPE = TYPE_INACTIVE;

	private Context mContext;
	private ArrayList<OrderMode> mDataList;
	/**
	 * Each format has one placeholder filled by String.format in getView; the id and car-number
	 * results are then parsed by Html.fromHtml, so they may carry markup.
	 */
	private String format_brand;
	private String format_name;
	private String format_id;
	private String format_car_no;

	public OrderListAdapter(Context context, ArrayList<OrderMode> dataList, int type) {
		mContext = context;
		// The list is kept by reference, so outside edits to it appear only after
		// notifyDataSetChanged.
		mDataList = dataList;
		this.TYPE = type;
		format_brand = context.getString(R.string.order_car_brand);
		format_id = context.getString(R.string.order_id);
		format_name = context.getString(R.string.order_client_name);
		format_car_no = context.getString(R.string.order_car_id);
	}

	public void setData(ArrayList<OrderMode> dataList) {
		mDataList = dataList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an order when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View view;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout root's own layout parameters are not
			// applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.e_orderlist_item_layout, null);
			viewHolder.ivExpried = (ImageView) view.findViewById(R.id.item_order_expired);
			viewHolder.tvAddr = (TextView) view.findViewById(R.id.item_order_install_address);
			viewHolder.tvCarBrand = (TextView) view.findViewById(R.id.item_order_car_brand);
			viewHolder.tvClientName = (TextView) view.findViewById(R.id.item_order_client_name);
			viewHolder.tvId = (TextView) view.findViewById(R.id.item_order_id);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.item_order_time);
			viewHolder.tv_orderStatus = (TextView) view.findViewById(R.id.item_order_status);
			viewHolder.tv_car_no = (TextView) view.findViewById(R.id.item_order_car_no);
			// Hidden only when a row is first built; because every row shares one mode, recycled
			// rows keep this state.
			if (TYPE == TYPE_ACTIVED) {
				viewHolder.ivExpried.setVisibility(View.GONE);
				viewHolder.tv_orderStatus.setVisibility(View.GONE);
			}
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderMode order = mDataList.get(position);

		viewHolder.tvAddr.setText(order.installationAddress);
		// Brand "B" with type "T" gives "B T"; a null brand gives just "T".
		String carInfo = (order.brand == null ? "" : order.brand + " ") + order.carType;
		viewHolder.tvCarBrand.setText(String.format(format_brand, carInfo));
		viewHolder.tvClientName.setText(String.format(format_name, order.customerName));
		viewHolder.tvId.setText(Html.fromHtml(String.format(format_id, order.workorderNo)));
		viewHolder.tv_car_no.setText(Html.fromHtml(String.format(format_car_no, order.frameNo)));

		if (TYPE == TYPE_INACTIVE) {// 未激活工单列表
			// A null time becomes an empty string, so the label never shows "null".
			String time = "";
			if (order.installTime != null) {
				time = order.installTime;
			}
			viewHolder.tvTime.setText("要求安装日期：" + time);

			if (DateUtil.isOneDay(time, System.currentTimeMillis())) {// 安装日期是今天
				viewHolder.ivExpried.setVisibility(View.GONE);
			} else {
				// When the day check fails, the current time is compared with the parsed install
				// time: a past time shows the expired marker, and a future one hides both the
				// marker and the status.
				if (System.currentTimeMillis() > DateUtil.formatTime(time)) {// 已超期
					viewHolder.ivExpried.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivExpried.setVisibility(View.GONE);
					viewHolder.tv_orderStatus.setVisibility(View.GONE);
				}
			}
		} else if (TYPE == TYPE_ACTIVED) {// 已激活工单列表
			viewHolder.ivExpried.setVisibility(View.GONE);
			String time = "";
			if (order.activationTime != null) {
				time = order.activationTime;
			}
			viewHolder.tvTime.setText("激活时间: " + time);
		} else if (TYPE == TYPE_MULTI_ORDER) {
			String time = "";
			if (order.installTime != null) {
				time = order.installTime;
			}
			viewHolder.tvTime.setText("要求安装日期：" + time);
		}
		return view;
	}

	/**
	 * Caches findViewById lookups per inflated row so recycled rows skip them.
	 */
	private class ViewHolder {
		TextView tvClientName;
		TextView tvCarBrand;
		TextView tvTime;
		TextView tvAddr;
		TextView tvId;
		TextView tv_car_no;
		TextView tv_orderStatus;
		ImageView ivExpried;
	}
}
