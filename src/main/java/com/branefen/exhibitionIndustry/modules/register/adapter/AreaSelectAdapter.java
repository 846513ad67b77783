/*
 * Feeds the provinces of an AreaModel into list rows for choosing an area. setModel stores the
 * model and refreshes the list. getCount reports zero while the model or its list is missing, so
 * getView and bindData are asked only for positions inside the list. getView inflates or recycles
 * a row and caches its child views in a ViewHolder on the row's tag. bindData then resets the row
 * and applies the province's isNT, isGps and isSelected flags, and updateList swaps the list
 * inside the model already set.
 */
package com.branefen.exhibitionIndustry.modules.register.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseAdapterIntf;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.register.model.AreaModel;

import java.util.ArrayList;

public class AreaSelectAdapter extends BaseAdapterIntf<AreaModel.Province> {

    private final String tag = AreaSelectAdapter.class.getSimpleName();

    /**
     * Shared by every method; may be null, and getCount then reports zero rows.
     */
    private AreaModel model;
    private Context mContext;

    public AreaSelectAdapter(Context context) {
        this.mContext = context;
    }

    public void setModel(AreaModel model) {
        Log.d(tag, "setModel");
        // A null model is logged but still stored, so the list shows no rows after the refresh
        // below.
        if (model == null){
            Log.e(tag, "setModel null");
        }
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (model == null || model.getProvinceList() == null) {
            return 0;
        } else {
            return model.getProvinceList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        // No null check: the list view asks only for positions below getCount, which is zero while
        // the model or list is missing.
        return model.getProvinceList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // No recycled row to reuse: inflate one and keep its children in a ViewHolder on the tag,
        // so reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_select, null);
            holder.mTvAreaName = (TextView) convertView.findViewById(R.id.item_area_city_name);
            holder.mTvAreaType = (TextView) convertView.findViewById(R.id.item_area_city_type);
            holder.mIvGPSIcon = (ImageView) convertView.findViewById(R.id.item_area_left_icon);
            holder.mTvAreaNum = (TextView) convertView.findViewById(R.id.item_area_left_text);
            holder.mLlTop = (LinearLayout) convertView.findViewById(R.id.item_area_top);
            holder.mTvTopType = (TextView) convertView.findViewById(R.id.item_area_top_type);
            holder.mIvAreaConfirmIcon = (ImageView) convertView.findViewById(R.id.item_area_confim_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }


    private void bindData(ViewHolder holder, int position) {
        AreaModel.Province province = model.getProvinceList().get(position);
        // Reset every toggled view first, because a recycled row still shows the previous
        // province's state.
        holder.mLlTop.setVisibility(View.GONE);
        holder.mTvAreaName.setText(province.province);
        holder.mTvAreaNum.setText(province.provinceNum);
        holder.mIvGPSIcon.setVisibility(View.GONE);
        holder.mTvAreaNum.setVisibility(View.VISIBLE);
        holder.mTvAreaType.setVisibility(View.GONE);
        // isNT rows show the header with a fixed label, and the icon and number become INVISIBLE,
        // keeping their space rather than collapsing.
        if (province.isNT) {
            holder.mLlTop.setVisibility(View.VISIBLE);
            holder.mTvTopType.setText("热门城市");
            holder.mIvGPSIcon.setVisibility(View.INVISIBLE);
            holder.mTvAreaNum.setVisibility(View.INVISIBLE);
        }
        // Checked after isNT, so it wins where both are set: with isNT and isGps both true, the
        // header and type label show, the number is GONE and the GPS icon is VISIBLE.
        if (province.isGps) {
            holder.mTvAreaType.setVisibility(View.VISIBLE);
            holder.mTvAreaType.setText("定位城市");
            holder.mTvAreaNum.setVisibility(View.GONE);
            holder.mIvGPSIcon.setVisibility(View.VISIBLE);
        }
        if (province.isSelected) {
            holder.mIvAreaConfirmIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIvAreaConfirmIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateList(ArrayList<AreaModel.Province> list) {
        // Needs a non-null model from setModel; the given list replaces the model's own.
        model.setProvinceList(list);
        notifyDataSetChanged();
    }

    /**
     * One row's child views, stored as that row's tag.
     */
    private class ViewHolder {
        TextView mTvAreaName;

        TextView mTvAreaNum;

        TextView mTvAreaType;

        TextView mTvTopType;

        ImageView mIvGPSIcon;

        ImageView mIvAreaConfirmIcon;

        LinearLayout mLlTop;
    }
}
