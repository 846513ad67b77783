/*
 * Shows the erector management screen. It loads its layout, sets the title text and closes when
 * the back icon is tapped. The annotated view fields are used right after setContentView, so they
 * must already be bound to the layout by then.
 */
package com.branefen.exhibitionIndustry.modules.dealer.erectorManagement.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseFragmentActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;

/**
 * 安装师管理
 */
public class DErectorActivity extends BaseFragmentActivity implements View.OnClickListener {


    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_erector_activity);
        tv_title.setText("安装师管理");
    }

    @Override
    protected void setUpView() {
        // Routes back-icon taps to this activity's onClick.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Chooses the action by view id; clicks from any view other than the back icon do nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
