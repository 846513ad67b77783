/*
 * Binds order detail models to rows showing customer name, car type, work order number, a status
 * marker and one time value. The type fixed at construction chooses the time: 2 shows activation
 * time and any other value shows receive time. getView inflates and caches a holder once per view
 * and refills it on each bind. updateList swaps the backing list and redraws.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailModel;

import java.util.ArrayList;
import java.util.List;

public class DManagerOrderListFragAdapter extends BaseAdapter {
    private Context mContext;
    private List<EOrderDetailModel> result;
    /**
     * Compared only with 2 in getView; every other value takes the receive-time branch.
     */
    private int type;

    public DManagerOrderListFragAdapter(Context context, List<EOrderDetailModel> list, int type) {
        super();
        this.mContext = context;
        this.result = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return result == null ? 0 : result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DManagerOrderListHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the lint warning is suppressed on the method.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.d_orderlist_item, null);

            holder = new DManagerOrderListHolder();
            holder.d_orderlist_item_tv_name = (TextView) convertView.findViewById(R.id.d_orderlist_item_tv_name);
            holder.d_orderlist_item_tv_state = (TextView) convertView.findViewById(R.id.d_orderlist_item_tv_state);
            holder.d_orderlist_item_tv_time = (TextView) convertView.findViewById(R.id.d_orderlist_item_tv_time);
            holder.d_orderlist_tv_item_ctype = (TextView) convertView.findViewById(R.id.d_orderlist_tv_item_ctype);
            holder.d_orderlits_item_tv_num = (TextView) convertView.findViewById(R.id.d_orderlits_item_tv_num);
            holder.d_orderlits_item_tv_timeTitle = (TextView) convertView.findViewById(R.id.d_orderlits_item_tv_timeTitle);

            // The holder is stored as the tag so recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (DManagerOrderListHolder) convertView.getTag();
        }

        EOrderDetailModel model = result.get(position);
        // A null entry sets nothing, so the recycled row keeps whatever it showed before.
        if (model != null) {
            holder.d_orderlist_item_tv_name.setText(model.getCustomerName());
            holder.d_orderlist_tv_item_ctype.setText(model.getCarType());
            holder.d_orderlits_item_tv_num.setText(model.getWorkorderNo());
            // The marker shows only when status equals 3, and it is reset on each bind because
            // views are recycled.
            holder.d_orderlist_item_tv_state.setVisibility(model.getStatus() == 3 ? View.VISIBLE : View.GONE);

            /* 未完成tab页时，holder.d_orderlits_item_tv_time显示接收时间
               完成tab页时，holder.d_orderlits_item_tv_time显示激活时间 */
            if (type == 2) {
                // With type 2 the title reads activation time; with type 1 or any other value the
                // else branch shows the receive time.
                holder.d_orderlits_item_tv_timeTitle.setText("激活时间：");
                holder.d_orderlist_item_tv_time.setText(model.getActivationTime());
            } else {
                holder.d_orderlits_item_tv_timeTitle.setText("接收时间：");
                holder.d_orderlist_item_tv_time.setText(model.getReceiveTime());
            }
        }

        return convertView;
    }

    /**
     * Stores the given list itself, not a copy, then asks the list to redraw.
     */
    public void updateList(ArrayList<EOrderDetailModel> dataList) {
        this.result = dataList;
        notifyDataSetChanged();
    }
}
