/*
 * Feeds the merchants of a CityProviderModel into list rows that show each merchant's name and
 * contact. setModel stores the model and refreshes the list. getCount reports zero while the model
 * or its list is missing, which keeps getItem and bindData from being asked for rows. getView
 * inflates or recycles a row, with its ViewHolder cached on the tag, and fills it through
 * bindData.
 */
package com.branefen.exhibitionIndustry.modules.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseAdapterIntf;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.register.model.CityProviderModel;

import java.util.ArrayList;

public class CityProviderAdapter extends BaseAdapterIntf<CityProviderModel.Merchant> {

    private final String tag = CityProviderAdapter.class.getSimpleName();

    /**
     * Null until setModel; updateList needs it set first.
     */
    private CityProviderModel model;
    private boolean isLast = false;
    private Context mContext;

    public CityProviderAdapter(Context context, boolean isLast) {
        this.mContext = context;
        this.isLast = isLast;
    }

    public void setModel(CityProviderModel model) {
        Logger.d(tag, "setMode");
        this.model = model;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (model == null || model.getMerchantList() == null) {
            return 0;
        } else {
            return model.getMerchantList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Reached only for positions under getCount, so the model and list are present.
        return model.getMerchantList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_provider, null);
            holder.mIvBack = (ImageView) convertView.findViewById(R.id.item_city_provider_back);
            holder.mTvAdminName = (TextView) convertView.findViewById(R.id.item_city_admin_name);
            holder.mTvName = (TextView) convertView.findViewById(R.id.item_city_provider_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The back icon is hidden on each bind, new or recycled; INVISIBLE keeps its space in the
        // row.
        holder.mIvBack.setVisibility(View.INVISIBLE);
        bindData(holder, position);
        return convertView;
    }


    private void bindData(ViewHolder holder, int position) {
        // Name and contact are overwritten on each bind, so recycled rows never keep old text.
        CityProviderModel.Merchant m = model.getMerchantList().get(position);
        holder.mTvName.setText(m.merchantName);
        holder.mTvAdminName.setText(m.contact);
    }

    @Override
    public void updateList(ArrayList<CityProviderModel.Merchant> list) {
        model.setMerchantList(list);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView mIvBack;
        TextView mTvAdminName;
        TextView mTvName;
    }
}
