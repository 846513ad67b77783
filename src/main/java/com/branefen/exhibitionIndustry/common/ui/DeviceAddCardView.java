/*
 * Shows four selectable device buttons and an add button, and hands the chosen device ids to an
 * IDeviceAddListener. On add, it collects the ids of the selected buttons in array order. It
 * rejects zero selections, or more than DEV_MAX_COUNT, with a toast; otherwise it calls the
 * listener and resets so that only the first button is selected. The toasts cast the view's
 * context to BaseActivity, so the view must be hosted in such an activity.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;

import java.util.ArrayList;

public class DeviceAddCardView extends RelativeLayout implements View.OnClickListener {

    private final String tag = DeviceAddCardView.class.getSimpleName();
    /**
     * With four buttons, up to four can be picked, so this limit is what rejects selecting all of
     * them.
     */
    private final int DEV_MAX_COUNT = 3;  /*同时最大可添加的设备数*/
    private DeviceSelectButton[] mBtnList;

    public DeviceAddCardView(Context context) {
        super(context);
        initView(context);
    }

    public DeviceAddCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_add_item_card_layout, null);
        mBtnList = new DeviceSelectButton[4];
        mBtnList[0] = (DeviceSelectButton) view.findViewById(R.id.btn_device_select_1);
        mBtnList[1] = (DeviceSelectButton) view.findViewById(R.id.btn_device_select_2);
        mBtnList[2] = (DeviceSelectButton) view.findViewById(R.id.btn_device_select_3);
        mBtnList[3] = (DeviceSelectButton) view.findViewById(R.id.btn_device_select_4);
        // Each button's id and its shown label are the same string.
        mBtnList[0].setNameAndId("GT700");
        mBtnList[1].setNameAndId("GT701");
        mBtnList[2].setNameAndId("GT702");
        mBtnList[3].setNameAndId("GT703");
        // The first button starts selected, which is the same state reset() restores.
        mBtnList[0].setIsSelect(true);

        view.findViewById(R.id.ff_device_add_btn).setOnClickListener(this);

        addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ff_device_add_btn:
                onAddButtonClick();
                break;
        }
    }

    private IDeviceAddListener listener;

    public void setListener(IDeviceAddListener listener) {
        this.listener = listener;
    }

    private void onAddButtonClick() {
        // Example: with buttons 1 and 3 selected, the list is GT700 and GT702, two ids, which
        // passes the 1 to 3 range check.
        final ArrayList<String> selectList = new ArrayList<String>();
        for (DeviceSelectButton btn : mBtnList) {
            if (btn.getIsSelect()) {
                Logger.d( tag, "设备:" + btn.getBtnId() + "被选中");
                selectList.add(btn.getBtnId());
            }
        }
        if (selectList.size() == 0) {
            ((BaseActivity) getContext()).doToast("请最少选择一个设备");
        } else if (selectList.size() > DEV_MAX_COUNT) {
            ((BaseActivity) getContext()).doToast("最多只能选择" + DEV_MAX_COUNT + "个设备");
        } else {
            if (listener != null)
                listener.onDevicesAddClick(selectList);
            // The reset happens even when no listener is set.
            reset();
        }

    }

    private void reset() {
        for (DeviceSelectButton btn : mBtnList) {
            btn.setIsSelect(false);
        }
        mBtnList[0].setIsSelect(true);
    }

    /**
     * @Description 设备添加监听器
     */
    public interface IDeviceAddListener {
        void onDevicesAddClick(ArrayList<String> ids);
    }
}
