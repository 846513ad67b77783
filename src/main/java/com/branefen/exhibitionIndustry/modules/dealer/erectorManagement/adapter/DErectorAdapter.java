/*
 * Binds a list of erector models to rows that show a name, a phone number and two count buttons,
 * with a null entry standing for a placeholder row. The adapter is itself the click listener for
 * both buttons. Each button carries its row position as a tag, and onClick turns the button id
 * into TYPE_FINISH or TYPE_UNFINISH before passing position and type to the listener given to
 * setOnButtonClickListener. That listener has to be set before any button can be clicked.
 * updateList swaps the backing list and redraws.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.model.DErectorModel;

import java.util.ArrayList;
import java.util.List;

public class DErectorAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * May be null, in which case getCount reports zero rows; entries may also be null
     * placeholders.
     */
    private List<DErectorModel> result;
    /**
     * Not set by the constructor; only setOnButtonClickListener assigns it.
     */
    private OnButtonClickListener onButtonClickListener;

    public DErectorAdapter(Context context, List<DErectorModel> list) {
        this.mContext = context;
        this.result = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        return result == null ? 0 : result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateList calls.
        return position;
    }

    /**
     * 空行不能被选中
     */
    @Override
    public boolean isEnabled(int position) {
        // Null placeholder rows are disabled, so the list ignores taps on them.
        return result.get(position) != null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DErectorHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the lint warning about this is suppressed on the method.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.d_erector_list_item, null);

            holder = new DErectorHolder();
            holder.d_erector_list_item_tv_name = (TextView) convertView.findViewById(R.id.d_erector_list_item_tv_name);
            holder.d_erector_list_item_tv_tele = (TextView) convertView.findViewById(R.id.d_erector_list_item_tv_tele);
            holder.d_erector_list_item_btn_unfinished = (Button) convertView.findViewById(R.id
                    .d_erector_list_item_btn_unfinished);
            holder.d_erector_list_item_btn_finished = (Button) convertView.findViewById(R.id
                    .d_erector_list_item_btn_finished);
            // Listeners are attached only when a view is first inflated, because the buttons find
            // their row through the tag written on every bind.
            holder.d_erector_list_item_btn_finished.setOnClickListener(this);
            holder.d_erector_list_item_btn_unfinished.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (DErectorHolder) convertView.getTag();
        }

        DErectorModel model = result.get(position);
        // 服务器没有返回安装师时，空行(null)只显示"暂无安装师"
        holder.d_erector_list_item_btn_finished.setVisibility(model == null ? View.GONE : View.VISIBLE);
        holder.d_erector_list_item_btn_unfinished.setVisibility(model == null ? View.GONE : View.VISIBLE);
        if (model == null) {
            holder.d_erector_list_item_tv_name.setText("暂无安装师");
            holder.d_erector_list_item_tv_tele.setText("");
            // Returns before the tags are rewritten, so the buttons keep their old tags, but they
            // are hidden and cannot be clicked.
            return convertView;
        }
        // The label is the fixed text followed by the count, so a finished count of 3 gives "完成3".
        holder.d_erector_list_item_btn_finished.setText("完成" + model.getFinishedCount());
        holder.d_erector_list_item_btn_unfinished.setText("未完成" + model.getUnfinishedCount());
        // The position is rewritten on each bind, so a recycled button reports the row it shows
        // now.
        holder.d_erector_list_item_btn_finished.setTag(position);
        holder.d_erector_list_item_btn_unfinished.setTag(position);
        holder.d_erector_list_item_tv_name.setText(model.getInstallerName());
        holder.d_erector_list_item_tv_tele.setText(model.getBindMobile());

        return convertView;
    }

    /**
     * Stores the given list itself, not a copy, then asks the list to redraw.
     */
    public void updateList(ArrayList<DErectorModel> dataList) {
        this.result = dataList;
        notifyDataSetChanged();
    }

    public interface OnButtonClickListener {
        /**
         * Codes passed as the second argument of onClick to tell the two buttons apart.
         */
        int TYPE_FINISH = 1;
        int TYPE_UNFINISH = 2;

        void onClick(int position, int type);
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the two buttons is ignored.
        switch (v.getId()) {
            case R.id.d_erector_list_item_btn_unfinished:
                // The tag is the Integer set in getView, read back through its string form, so a
                // tag of 4 gives position 4.
                onButtonClickListener.onClick(Integer.valueOf(v.getTag().toString()), OnButtonClickListener.TYPE_UNFINISH);
                break;
            case R.id.d_erector_list_item_btn_finished:
                onButtonClickListener.onClick(Integer.valueOf(v.getTag().toString()), OnButtonClickListener.TYPE_FINISH);
                break;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
