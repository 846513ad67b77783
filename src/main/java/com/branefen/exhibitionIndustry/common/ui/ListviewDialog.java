/*
 * Shows a list of strings in a styled dialog, reports the tapped position and string to an
 * ILvDialogListener, and then closes. The adapter reads the mData list passed to the constructor
 * directly, so that list is the single source both for the rows and for the clicked item.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;

import java.util.ArrayList;

/**
 * @Description listviewDialog的封装
 */
public class ListviewDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final String TAG = ListviewDialog.class.getSimpleName();

    public ListviewDialog(Context context, final ArrayList<String> mData, ILvDialogListener listener) {
        super(context, R.style.Dialog_listview_style);
        // The passed list replaces the field's initial empty list; it must not be null, because
        // getCount calls size() on it.
        this.mData = mData;
        this.listener = listener;
        this.mContext = context;
        setContentView(R.layout.dialog_listview_layout);
        // setupView runs after setContentView because lv_dialog is looked up in the dialog's
        // content.
        setupView();
    }

    private ListView mListView;
    private ArrayList<String> mData = new ArrayList<String>();
    private Context mContext;

    private void setupView() {
        mListView = (ListView) findViewById(R.id.lv_dialog);
        adapter = new CAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    private class CAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvItem;
            // A row view is inflated only when none is being recycled; its TextView is cached in
            // the tag so that reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_dialog_layout, null);
                tvItem = (TextView) convertView.findViewById(R.id.tv_lv_dialog);
                convertView.setTag(tvItem);
            } else {
                tvItem = (TextView) convertView.getTag();
            }
            tvItem.setText(mData.get(position));
            return convertView;
        }
    }

    private CAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String item = mData.get(position);
        if (listener != null) {
            listener.onItemClick(position, item);
        }
        // The dialog closes after every item tap, whether or not a listener is set.
        this.dismiss();
    }


    private ILvDialogListener listener;

    public interface ILvDialogListener {
        void onItemClick(int position, String data);
    }
}
