/*
 * Renders a toggleable device chip whose selected flag sets its text color and background. A tap
 * flips the flag, reports the id and the new state to an optional IDeviceSelectBtnListener, and
 * then repaints. setIsSelect changes the flag and repaints without notifying the listener.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branefen.exhibitionIndustry.R;

/**
 * Description:设备添加卡片中的选择按钮
 */

public class DeviceSelectButton extends FrameLayout implements View.OnClickListener {


    private FrameLayout mFf;
    private TextView mtvName;
    /**
     * Empty until setNameAndId is called; the same string is also shown as the label.
     */
    private String mId = "";

    private boolean isSelect = false;
    private int color_normal;
    private int color_select;

    public DeviceSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The colors and mFf are set before onSelect runs at the end, because the initial unselected
     * paint uses both.
     */
    private void initView(Context context) {
        color_normal = context.getResources().getColor(R.color.color_777777);
        color_select = context.getResources().getColor(R.color.color_25c882);
        View view = LayoutInflater.from(context).inflate(R.layout.device_select_button, null);
        mFf = (FrameLayout) view.findViewById(R.id.ff_device_select);
        mtvName = (TextView) view.findViewById(R.id.tv_device_select_name);
        mFf.setOnClickListener(this);
        addView(view);
        onSelect();
    }

    public void setNameAndId(String id) {
        this.mId = id;
        mtvName.setText(id);
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
        onSelect();
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ff_device_select:
                // The listener sees the state after the flip; for example, a chip that was
                // unselected reports true.
                isSelect = !isSelect;
                if (listener != null) {
                    listener.onSelect(mId, isSelect);
                }
                onSelect();
                break;
        }
    }

    /**
     * Repaints from the current flag only; it neither changes the flag nor calls the listener.
     */
    private void onSelect() {
        if (isSelect) {
            mtvName.setTextColor(color_select);
            mFf.setBackgroundResource(R.drawable.add_device_selected);
        } else {
            mtvName.setTextColor(color_normal);
            mFf.setBackgroundResource(R.drawable.select_add_device_bg);
        }
    }

    private IDeviceSelectBtnListener listener;

    public void setListener(IDeviceSelectBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the id set by setNameAndId, or an empty string before that call.
     */
    public String getBtnId() {
        return mId;
    }

    public interface IDeviceSelectBtnListener {
        void onSelect(String btnId, boolean isSelect);
    }
}
