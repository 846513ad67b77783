/*
 * Binds work-order models to recycled list rows for one fixed order state and reports taps back to
 * the host. getView reuses each row's EOrderListHolder and fills the number, customer and car
 * type. The state given at construction then picks the time label, the time value and the button
 * style. Each row's button and click area carry their position as a tag, which onClick reads back
 * and forwards with the state and a click type to the OnButtonListener. updateList swaps in a new
 * list and redraws.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.adapter;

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

public class EOrderListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    /**
     * Set once at construction, so every row in getView goes through the same branch and one
     * adapter shows a single state's list.
     */
    private int state;
    private OnButtonListener onButtonListener;
    private List<EOrderListModel> result;
    private int role;

    public EOrderListAdapter(Context context, int state, List<EOrderListModel> list, OnButtonListener onButtonListener, int role) {
        this.mContext = context;
        this.state = state;
        this.result = list;
        this.onButtonListener = onButtonListener;
        this.role = role;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return result == null ? 0 : result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow positions and change when updateList
        // swaps the data.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EOrderListHolder holder = null;

        // Inflates and wires a row only when no recycled view is offered. The holder stored as the
        // view's tag avoids repeated findViewById lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.e_orderlist_item, null);
            holder = new EOrderListHolder();

            holder.tvWorkOrderNum = (TextView) convertView.findViewById(R.id.e_orderlits_item_tv_num);
            holder.tvTimeTitle = (TextView) convertView.findViewById(R.id.e_orderlits_item_tv_timeTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.e_orderlist_item_tv_time);
            holder.tvCName = (TextView) convertView.findViewById(R.id.e_orderlist_item_tv_name);
            holder.tvCarType = (TextView) convertView.findViewById(R.id.e_orderlist_tv_item_ctype);
            holder.btnActivate = (Button) convertView.findViewById(R.id.e_orderlist_item_btn);
            holder.e_orderlist_rl_click = (RelativeLayout) convertView.findViewById(R.id.e_orderlist_rl_click);

            holder.btnActivate.setBackgroundResource(R.drawable.selector_common_btn_green);
            holder.btnActivate.setText("接收");

            // The adapter itself listens for every row. Rows are told apart by the position tag
            // set on each bind.
            holder.btnActivate.setOnClickListener(this);
            holder.e_orderlist_rl_click.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (EOrderListHolder) convertView.getTag();
        }

        EOrderListModel model = result.get(position);
        if (model != null) {
            holder.tvWorkOrderNum.setText(model.getWorkorderNo());
            holder.tvTime.setText(model.getCreateTime());
            holder.tvCName.setText(model.getCustomerName());
            holder.tvCarType.setText(model.getCarType());
        }

        // State 1 shows the distributed time with a red receive button. States 2 and 7 show the
        // receive time with a green activate button. Any other state shows the activation time and
        // hides the button.
        if (1 == state) {
            holder.tvTimeTitle.setText(R.string.common_state_time_title_distributed);
            holder.tvTime.setText(model.getDistributedTime());
            holder.btnActivate.setBackgroundResource(R.drawable.selector_common_btn_red);
            holder.btnActivate.setText("接收");
        } else if (2 == state) {
            holder.tvTimeTitle.setText(R.string.common_state_time_title_receive);
            holder.tvTime.setText(model.getReceiveTime());
            holder.btnActivate.setBackgroundResource(R.drawable.selector_common_btn_green);
            holder.btnActivate.setText("激活");
        } else if (7 == state) {
            holder.tvTime.setText(model.getReceiveTime());
            holder.tvTimeTitle.setText(R.string.common_state_time_title_receive);
            holder.btnActivate.setBackgroundResource(R.drawable.selector_common_btn_green);
            holder.btnActivate.setText("激活");
        } else {
            holder.tvTime.setText(model.getActivationTime());
            holder.tvTimeTitle.setText(R.string.common_state_time_title_active);
            holder.btnActivate.setVisibility(View.GONE);
        }

        // Tags are reset on every bind because a recycled view still holds the previous row's
        // position. onClick parses them back through toString.
        holder.btnActivate.setTag(position);
        holder.e_orderlist_rl_click.setTag(position);
        return convertView;
    }

    /**
     * Keeps the given list reference rather than a copy, then notifyDataSetChanged makes the list
     * view call getCount and getView again.
     */
    public void updateList(ArrayList<EOrderListModel> dataList) {
        this.result = dataList;
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // A tap on the row area sends click type 2 and a tap on the button sends click type 1,
        // each with the adapter's state and the row position from the tag.
        switch (v.getId()) {
            case R.id.e_orderlist_rl_click:
                onButtonListener.onBttuonClick(state, Integer.valueOf(v.getTag().toString()), 2);
                break;
            case R.id.e_orderlist_item_btn:
                onButtonListener.onBttuonClick(state, Integer.valueOf(v.getTag().toString()), 1);
                break;
            default:
                break;
        }
    }

    public interface OnButtonListener {
        //按钮点击事件
        void onBttuonClick(int state, int position, int type);
    }
}
