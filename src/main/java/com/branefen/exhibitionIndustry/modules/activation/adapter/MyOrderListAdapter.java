/*
 * ListView adapter that draws one row per order in one of two modes, fixed at construction.
 * Inactive mode shows the required install date and an overdue status label. Activated mode shows
 * the activation time and hides the label. Label patterns are read from string resources once in
 * the constructor and filled per row with String.format. Row views are reused through a ViewHolder
 * kept in each view's tag, and setData swaps the list and redraws.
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
import com.branefen.exhibitionIndustry.modules.activation.model.MyOrderModel;

import java.util.ArrayList;

/**
 * 我的订单适配器
 */
public class MyOrderListAdapter extends BaseAdapter {

    private final String TAG = MyOrderListAdapter.class.getSimpleName();

    private ArrayList<MyOrderModel.OrderMode> mDataList;
    private Context mContext;

    private final int ORDER_DID_NOT_PASS = 2;

    private static final int TYPE_INACTIVE = 0;
    private static final int TYPE_ACTIVED = 1;
    /**
     * Set from the constructor. Any value other than TYPE_INACTIVE takes the activation-time
     * branch in getView, but only TYPE_ACTIVED hides the status label.
     */
    private int TYPE = TYPE_INACTIVE;

    private String format_addr;
    private String format_brand;
    private String format_id;
    private String format_name;

    public MyOrderListAdapter(Context mContext, ArrayList<MyOrderModel.OrderMode> ls, int type) {
        this.mContext = mContext;
        this.mDataList = ls;
        this.TYPE = type;

        // Each string is used as a String.format pattern in getView, so a row only formats its
        // values.
        format_addr = mContext.getString(R.string.order_install_addr);
        format_brand = mContext.getString(R.string.order_car_brand);
        format_id = mContext.getString(R.string.order_id);
        format_name = mContext.getString(R.string.order_client_name);
    }

    /**
     * The list reference is stored as given and getCount calls size on it, so the list must not be
     * null.
     */
    public void setData(ArrayList<MyOrderModel.OrderMode> list) {
        this.mDataList = list;
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids follow list order and change when setData
        // supplies a different list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.e_orderlist_item_layout, null);
            holder.ivExpried = (ImageView) convertView.findViewById(R.id.item_order_expired);
            holder.tvAddr = (TextView) convertView.findViewById(R.id.item_order_install_address);
            holder.tvCarBrand = (TextView) convertView.findViewById(R.id.item_order_car_brand);
            holder.tvClientName = (TextView) convertView.findViewById(R.id.item_order_client_name);
            holder.tvId = (TextView) convertView.findViewById(R.id.item_order_id);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_order_time);
            holder.tv_orderStatus = (TextView) convertView.findViewById(R.id.item_order_status);
            // The label is hidden once, when the row view is first built; in activated mode
            // nothing later shows it, so recycled rows stay hidden.
            if (TYPE == TYPE_ACTIVED) {
                holder.tv_orderStatus.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyOrderModel.OrderMode model = mDataList.get(position);
        holder.tvAddr.setText(model.installationAddress);

        String car_type;
        // For example, brand "X" and carType "Y" give "X Y", and a null brand gives just "Y". A
        // null carType is concatenated as the text "null".
        car_type = ((model.brand == null ? "" : model.brand + " ") + model.carType);
        holder.tvCarBrand.setText(String.format(format_brand, car_type));
        holder.tvClientName.setText(String.format(format_name, model.customerName));
        // The filled pattern is parsed as HTML, so markup in the resource string is rendered
        // rather than shown as text.
        holder.tvId.setText(Html.fromHtml(String.format(format_id, model.workorderNo)));

        if (TYPE == TYPE_INACTIVE) {
            String time;
            // A null install time becomes an empty string before it is displayed and passed to the
            // DateUtil checks.
            time = model.installTime == null ? "" : model.installTime;
            holder.tvTime.setText("要求安装日期：" + time);


            // The checks run in order. A date within one day by DateUtil.isOneDay is labelled
            // about to be overdue. Otherwise a current time past the parsed install time is
            // labelled overdue, and otherwise the label is hidden. Every branch sets visibility
            // because a recycled view may still show another row's label.
            if (DateUtil.isOneDay(time, System.currentTimeMillis())) {
                holder.tv_orderStatus.setVisibility(View.VISIBLE);
                holder.tv_orderStatus.setText("即将逾期");
            } else if (System.currentTimeMillis() > DateUtil.formatTime(time)) {
                holder.tv_orderStatus.setVisibility(View.VISIBLE);
                holder.tv_orderStatus.setText("已逾期");
            } else {
                holder.tv_orderStatus.setVisibility(View.GONE);
                holder.tv_orderStatus.setText("即将逾期");
            }
        } else {
            String time;
            time = model.activationTime == null ? "" : model.activationTime;
            holder.tvTime.setText("激活时间: " + time);
        }


        return convertView;
    }

    private class ViewHolder {
        private TextView tvId;
        private TextView tvAddr;
        private TextView tvClientName;
        private TextView tvCarBrand;
        private TextView tvTime;
        private ImageView ivExpried;
        private TextView tv_orderStatus;
    }
}
