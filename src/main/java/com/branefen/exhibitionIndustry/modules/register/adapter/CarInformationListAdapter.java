/*
 * Fills each row of a list view with one vehicle's name, stand number, order number and the serial
 * numbers of its devices. getCount sizes the list from the vehicle list, and getView builds or
 * reuses a row view and then fills it. Row views keep a ViewHolder in their tag, so the four text
 * views are looked up once per inflated row.
 */
package com.branefen.exhibitionIndustry.modules.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.modules.account.model.CarList_ItemInformation;

import java.util.List;

public class CarInformationListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CarList_ItemInformation> vehicleList;

	public CarInformationListAdapter(Context context,
			List<CarList_ItemInformation> vehicleList) {
		this.context = context;
		this.vehicleList = vehicleList;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		if (vehicleList == null) {
			return 0;
		} else {
			return vehicleList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// convertView is null only when the list has no recycled row to offer, so inflation and
		// the view lookups happen just then.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.carinformationlist_item, null);
			holder.name_framenumber_tv = (TextView) convertView
					.findViewById(R.id.name_framenumber_tv);
			holder.applicationnumber_tv = (TextView) convertView
					.findViewById(R.id.applicationnumber_tv);
			holder.wiredequipment_tv = (TextView) convertView
					.findViewById(R.id.wiredequipment_tv);
			holder.wirelessdevice_tv = (TextView) convertView
					.findViewById(R.id.wirelessdevice_tv);
			// The holder stored here is what the else branch reads back when this row view is
			// recycled.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Name and stand number are joined by six spaces in one text view.
		holder.name_framenumber_tv.setText(vehicleList.get(position).getName()
				+ "      " + vehicleList.get(position).getStandno());
		holder.applicationnumber_tv.setText(vehicleList.get(position)
				.getOrderno());
		String wiredSns = "";
		String wirelessSns = "";
		
		// Each device's trimmed type is compared with two string resources to pick wired or
		// wireless; devices matching neither are left out.
		for (int i = 0; i < vehicleList.get(position).getDevice().size(); i++) {
			if (vehicleList.get(position).getDevice().get(i).getType().trim().equals(context.getResources().getString(R.string.wiredequipment2))) {
				// Serial numbers are joined by newlines with none leading, so wired serials A then
				// B give "A\nB".
				if (wiredSns.equals("")) {
					wiredSns = vehicleList.get(position).getDevice().get(i).getSn();
				} else {
					wiredSns = wiredSns + "\n"
							+ vehicleList.get(position).getDevice().get(i).getSn();
				}
				
			} else if (vehicleList.get(position).getDevice().get(i).getType().trim().equals(context.getResources().getString(R.string.wirelessdevice2))) {
				if (wirelessSns.equals("")) {
					wirelessSns = vehicleList.get(position).getDevice().get(i).getSn();
				} else {
					wirelessSns = wirelessSns + "\n"
							+ vehicleList.get(position).getDevice().get(i).getSn();
				}
				
			}

		}
		// Both fields are set on every call, even when empty, so a recycled row never keeps the
		// previous vehicle's serials.
		holder.wiredequipment_tv.setText(wiredSns);
		holder.wirelessdevice_tv.setText(wirelessSns);

		return convertView;
	}

	private class ViewHolder {
		TextView name_framenumber_tv;
		TextView applicationnumber_tv;
		TextView wiredequipment_tv;
		TextView wirelessdevice_tv;
	}
}
