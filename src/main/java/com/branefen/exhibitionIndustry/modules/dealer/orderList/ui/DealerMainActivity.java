/*
 * Dealer home screen: it hides the back icon, sets the title and sends taps on the profile icon
 * and the two main images to the matching NavigatorUtil screens. The back key works as a double
 * press: the first press shows a toast and starts a 1500 ms window. A second press inside that
 * window cancels the timer, removes the notification, brings up the home screen and kills the
 * process.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DealerMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * True only during the 1500 ms after a first back press.
	 */
	private boolean canExit = false;

	private Timer exitTimer;

	@ViewInject(id = R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(id = R.id.iv_mine)
	private ImageView iv_mine;

	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;

	@ViewInject(id = R.id.d_dealer_iv_main)
	private ImageView d_dealer_iv_main;

	@ViewInject(id = R.id.d_erector_iv_main)
	private ImageView d_erector_iv_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_dealer_main_activity);
	}

	@Override
	protected void setUpView() {

		iv_back.setVisibility(View.GONE);

		iv_mine.setOnClickListener(this);
		iv_mine.setVisibility(View.VISIBLE);

		tv_title.setText("服务商版");

		d_dealer_iv_main.setOnClickListener(this);
		d_erector_iv_main.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mine:
			NavigatorUtil.INSTANCE.startProfileActivity(DealerMainActivity.this);
			break;
		case R.id.d_dealer_iv_main:
			NavigatorUtil.INSTANCE.startOrderListActivity(DealerMainActivity.this);
			break;
		case R.id.d_erector_iv_main:
			NavigatorUtil.INSTANCE.startDErectorActivity(DealerMainActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key skips the superclass handling, and for that key this method returns
		// false.
		boolean isConsume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {

			isConsume = super.onKeyDown(keyCode, event);
		}

		return isConsume;
	}

	/**
	 * 退出
	 */
	private void exit() {
		if (!canExit) {
			canExit = true;
			exitTimer = new Timer();
			// The task runs on the Timer's own thread after 1500 ms, so a second press after that
			// counts as a new first press.
			exitTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					exitTimer.cancel();
					canExit = false;
				}
			}, 1500);
			doToast(R.string.exit);
		} else {
			// Cancelling here stops the pending reset from running after exit has begun.
			exitTimer.cancel();
			removeNotification();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// The process is killed right after the home screen is started, so no lifecycle
			// callbacks of this activity run after it.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
