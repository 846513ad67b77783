/*
 * Screen with a title bar, a profile icon and two order rows, each opening another screen through
 * NavigatorUtil. onCreate sets the layout, and every id that setUpView, initTopView and setNoData
 * look up comes from that layout. One onClick method serves all registered views and dispatches on
 * view id to a small go* method. setNoData switches an empty-state panel whose query-order link
 * joins the same listener.
 */
package com.branefen.exhibitionIndustry.modules.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = MineActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_mine_layuout);
    }

    @Override
    protected void setUpView() {
        initTopView();
        findViewById(R.id.rl_mine_order).setOnClickListener(this);
        findViewById(R.id.rl_mine_order_apply).setOnClickListener(this);
    }

    private void initTopView() {
        // INVISIBLE rather than GONE keeps the back icon's space in the title bar, so the other
        // title views do not shift.
        findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        ImageView iv = (ImageView) findViewById(R.id.iv_mine);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("GPS助手");
    }

    @Override
    public void onClick(View v) {
        // Only views registered with this listener reach here: the two order rows and the profile
        // icon from setUpView, and the query-order link once setNoData(true) has run.
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.rl_mine_order:
                goMineOrder();
                break;
            case R.id.rl_mine_order_apply:
                goApplyOrder();
                break;
            case R.id.iv_mine:
                goUserCenter();
                break;
            case R.id.ll_mine_query_order:
                goQueryOrder();
                break;
            default:
                break;
        }
    }

    private void goQueryOrder() {

    }

    private void goUserCenter() {
        NavigatorUtil.INSTANCE.startProfileActivity(this);
    }

    private void goBack() {
        finish();
    }

    private void goApplyOrder() {
        NavigatorUtil.INSTANCE.startApplyOrderActivity(this);
    }

    private void goMineOrder() {
        NavigatorUtil.INSTANCE.startMyOrderListActivity(this, 0);
    }

    /**
     * The query-order link gets its listener only when the panel is shown, and it keeps that
     * listener after a later call hides the panel.
     */
    private void setNoData(boolean isNoData) {
        if (isNoData) {
            findViewById(R.id.rl_mine_no_data).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_mine_query_order).setOnClickListener(this);
        } else {
            findViewById(R.id.rl_mine_no_data).setVisibility(View.GONE);
        }

    }
}
