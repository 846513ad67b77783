/*
 * Shows the outcome of the vehicle-state check, choosing its layout from the intent integer
 * written by the previous screen. 12003 gets the success layout, while 12001 and 12002 share the
 * failure layout and differ only in the message text. On failure, retry returns to the
 * install-check screen and exit goes to the order list; on success the button advances to the
 * address-check step. The back arrow is hidden for every type.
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
import com.branefen.exhibitionIndustry.common.NavigatorUtil;

/**
 * 激活结果回显, 两个界面是一个界面, 根据结果的不同, 显示的样子不同
 *
 */

public class Activation_4_result_activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.e_activation_4_result_fail_btn_exit)
    private Button e_activation_4_result_fail_btn_exit;

    @ViewInject(id = R.id.e_activation_4_result_fail_btn_recry)
    private Button e_activation_4_result_fail_btn_recry;

    @ViewInject(id = R.id.e_activation_4_result_fail_tv_result)
    private TextView e_activation_4_result_fail_tv_result;//根据不同的展示不同的

    @ViewInject(id = R.id.e_activate_4_result_success_btn)
    private Button e_activate_4_result_success_btn;



    /**
     * Holds the intent value, defaulting to 12001 when the extra is absent, so a missing key shows
     * the first failure message.
     */
    private int type;

    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is chosen per type before any view is touched, so the views used in each case
        // must already be bound once setContentView returns.
        type = getIntent().getIntExtra("intent_key_activation_result", 12001);
        switch (type) {
            case 12001:
                setContentView(R.layout.e_activation_4_result_fail_activity);
                e_activation_4_result_fail_tv_result.setText(getString(R.string.e_activation_result_fail_jiecuo));
                // Only the buttons of the inflated layout get this listener; the success button is
                // left unwired on the failure layout and the failure buttons on the success
                // layout.
                e_activation_4_result_fail_btn_recry.setOnClickListener(this);
                e_activation_4_result_fail_btn_exit.setOnClickListener(this);
                break;
            case 12002:
                setContentView(R.layout.e_activation_4_result_fail_activity);
                e_activation_4_result_fail_tv_result.setText(getString(R.string.e_activation_result_fail_notchange));
                e_activation_4_result_fail_btn_recry.setOnClickListener(this);
                e_activation_4_result_fail_btn_exit.setOnClickListener(this);
                break;
            case 12003:
                setContentView(R.layout.e_activation_4_result_success_activity);
                e_activate_4_result_success_btn.setOnClickListener(this);
                break;
        }
    }

    @Override
    protected void setUpView() {
        // The back arrow is hidden on both layouts, leaving the two failure buttons or the success
        // button as the ways onward.
        iv_back.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.title_e_activation_result));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No type check is needed here, since each id belongs to only one layout and only that
            // layout's buttons were given this listener.
            case R.id.e_activation_4_result_fail_btn_recry:
                clickRecry();
                break;
            case R.id.e_activation_4_result_fail_btn_exit:
                clickExit();
                break;
            case R.id.e_activate_4_result_success_btn:
                NavigatorUtil.INSTANCE.startActivation_5_ck_addr_activity(Activation_4_result_activity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 重新激活
     */
    private void clickRecry() {
        NavigatorUtil.INSTANCE.startActivation_3_check_install_activity(Activation_4_result_activity.this);
    }

    /**
     * 退出
     */
    private void clickExit() {
        // The value 1 is passed to the order list screen unchanged, the same value the final
        // activation step passes after success.
        NavigatorUtil.INSTANCE.startMyOrderListActivity(Activation_4_result_activity.this, 1);
    }
}
