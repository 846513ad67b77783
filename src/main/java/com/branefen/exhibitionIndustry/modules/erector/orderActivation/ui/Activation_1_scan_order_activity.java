/*
 * Shows the first activation step. It fills the customer, shop and frame number fields from the
 * order detail held by the application object, and its button opens the device-scanning step. That
 * order detail must already be stored in MyApplication, since setDetail reads it without checks.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderActivation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.MyApplication;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.branefen.exhibitionIndustry.modules.erector.orderList.model.EOrderDetailModel;

public class Activation_1_scan_order_activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.e_activate_1_btn)
    private Button e_activate_1_btn;
    @ViewInject(id = R.id.iv_mine)
    private ImageView iv_mine;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.e_activate_1_uname)
    private TextView e_activate_1_uname;
    @ViewInject(id = R.id.e_activate_1_shop)
    private TextView e_activate_1_shop;
    @ViewInject(id = R.id.e_activate_1_area)
    private TextView e_activate_1_area;
    @ViewInject(id = R.id.e_activate_1_cnum)
    private TextView e_activate_1_cnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activation_1_activity);
    }

    @Override
    protected void setUpView() {
        // The scan icon is hidden here, so its click case runs only if something makes the view
        // visible again.
        iv_mine.setVisibility(View.GONE);
        iv_mine.setImageResource(R.drawable.common_quickmark);
        iv_back.setOnClickListener(this);
        iv_mine.setOnClickListener(this);
        e_activate_1_btn.setOnClickListener(this);
        tv_title.setText(R.string.title_e_activation);
        setDetail();
    }

    private void setDetail() {
        // Reads the same shared order detail that the device-scanning step later reads for the
        // order number and updates with serial numbers.
        EOrderDetailModel model = MyApplication.getApplication().getOrderDetailModel().getWorkorderInfo();
        String frameNo = model.getFrameNo();
        String customerName = model.getCustomerName();
        String shopName = model.getShopName();
        e_activate_1_uname.setText(customerName);
        e_activate_1_shop.setText(shopName);
        e_activate_1_cnum.setText(frameNo);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The button moves on to the device scan, which gets the order
        // from the shared detail in MyApplication.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_mine:
                NavigatorUtil.INSTANCE.startCaptureActivityForResult(this);
                break;
            case R.id.e_activate_1_btn:
                NavigatorUtil.INSTANCE.startActivation_2_scan_dev_activity(this);
                break;
            default:
        }
    }
}
