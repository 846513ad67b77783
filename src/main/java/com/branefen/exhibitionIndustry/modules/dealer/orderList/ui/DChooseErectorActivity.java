/*
 * Hosts the installer picker screen: it sets the layout, fills in the title and makes the back
 * icon close the screen.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseFragmentActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;

/**
 * 选择安装师：由DChooseErectorFragment选中后返回安装师id
 */
public class DChooseErectorActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(id = R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_choose_erector_activity);
	}

	@Override
	protected void setUpView() {
		tv_title.setText("选择安装师");
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the back icon has this listener; any other id falls through and does nothing.
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
