/*
 * Base activity that wires each screen up when it sets a layout resource: it injects views, adds
 * itself to ActivityManager, registers a receiver for three broadcast actions, then calls
 * setStatusBar and the abstract setUpView in that order. The receiver finishes the screen on exit,
 * and on logout or go-main unless a matching name was given to registerActivity. It also keeps one
 * shared toast, cancelled by a static handler, and a lazily built loading dialog.
 */
package com.branefen.core_architecture.intf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core_architecture.component.http.HttpRequest;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.util.Annotation.AnnotationUtils;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.modules.account.ui.ApplyOrderActivity;
import com.branefen.exhibitionIndustry.modules.login.ui.LoginActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity {

	private final String TAG = BaseFragmentActivity.class.getSimpleName();

	private static Handler mHandler = new Handler();

	private Dialog loadingDialog;
	private View loadingView;
	private static Toast mToast;
	/**
	 * Simple class names passed to registerActivity; only the receiver reads them.
	 */
	private ArrayList<String> mActivityList = new ArrayList<String>();

	private CBroadcase receiver; // 在setContentView(int)中登记时才建立，onDestroy只注销登记过的

	/**
	 * Cancels the shared toast when the showToast delay runs out.
	 */
	private Runnable mCancelToast = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
		}
	};

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		AnnotationUtils.initInjectedView(this, BaseFragmentActivity.class); // 初始化ui
		ActivityManager.INSTANCE.addActivity(this); // 将当前的activity添加到堆栈中
		// Only this overload registers the receiver, so onDestroy finds it non-null only after
		// this ran.
		initReceiver();
		setStatusBar();
		setUpView();
	}

	/**
	 * 设置状态栏，在布局设置之后调用
	 */
	protected void setStatusBar() {
	}

	/**
	 * 登记页面，退出登录与回到首页时登记过的LoginActivity、ApplyOrderActivity不关闭
	 */
	public void registerActivity(String name) {
		mActivityList.add(name);
	}

	/**
	 * 初试化系统广播
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		// Action strings must match the equals checks in CBroadcase.onReceive; an action listed
		// here but not handled there is ignored.
		filter.addAction("RECEIVE_EXIT");
		filter.addAction("RECEIVE_LOGOUT");
		filter.addAction("RECEIVE_GO_MAIN");
		if (receiver == null) {
			receiver = new CBroadcase();
		}
		registerReceiver(receiver, filter);
	}

	/**
	 * The View overloads only inject views; they skip the stack entry, the receiver, setStatusBar
	 * and setUpView.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		AnnotationUtils.initInjectedView(this, BaseFragmentActivity.class);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		AnnotationUtils.initInjectedView(this, BaseFragmentActivity.class);
	}

	public void removeNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels notification ids 1 to 4 from this app; other ids stay.
		notificationManager.cancel(1);
		notificationManager.cancel(2);
		notificationManager.cancel(3);
		notificationManager.cancel(4);
	}

	protected abstract void setUpView();

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Taken off the stack before super.onDestroy, after the receiver is unregistered.
		ActivityManager.INSTANCE.removeActivity(this);
		super.onDestroy();
	}

	public void startActivity(Class<?> clz) {
		Intent intent = new Intent(this, clz);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void showLoadingDialog(String msg, boolean... cancelable) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.Loading_Dialog_Style);
			loadingView = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
			loadingDialog.setContentView(loadingView);
		}
		// No flag means cancelable, so showLoadingDialog("x") can be dismissed by back, while
		// showLoadingDialog("x", false) cannot.
		loadingDialog.setCancelable(cancelable.length == 0 || cancelable[0]);
		TextView textView = (TextView) loadingView.findViewById(R.id.msg);
		textView.setText(msg);
		loadingDialog.show();
	}

	public void closeLoadingDialog() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Posts to the UI thread so it can be called from any thread, with a fixed 2000 ms display
	 * time.
	 */
	public void doToast(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(BaseFragmentActivity.this, msg, 2000);
			}
		});
	}

	public void doToast(int resId) {
		doToast(getString(resId));
	}

	public void showToast(Context mContext, String info, int duration) {
		// Drops the pending cancel so a new message gets the full duration: a toast at 0 ms and
		// another at 1500 ms is cancelled at 3500 ms, not 2000 ms.
		mHandler.removeCallbacks(mCancelToast);
		if (mToast != null) {
			mToast.setText(info);
		} else {
			mToast = Toast.makeText(mContext.getApplicationContext(), info, Toast.LENGTH_SHORT); // 静态的Toast不持有页面
		}
		// The handler cancel, not LENGTH_SHORT, sets how long a reused toast stays.
		mHandler.postDelayed(mCancelToast, duration);
		mToast.show();
	}

	public void httpRequest(Map<String, String> params, String method, Type type, RequestResultCallBack callback) {
		// Each call builds a new HttpRequest bound to this activity.
		new HttpRequest(this).httpPost(this, params, method, type, callback);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked; when ETools.isFastDoubleClick() is true the down is
		// consumed and never reaches the views.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (ETools.isFastDoubleClick()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	class CBroadcase extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("RECEIVE_LOGOUT")) {
				boolean isFinishing = true;
				// The screen stays open if any registered name equals LoginActivity's simple name;
				// with an empty list it always finishes.
				for (String tag : mActivityList) {
					Logger.d("debug", "tag == " + tag);
					if (tag.equals(LoginActivity.class.getSimpleName())) {
						isFinishing = false;
					}
				}

				if (isFinishing) {
					finish();
				}

			} else if (intent.getAction().equals("RECEIVE_EXIT")) {
				// Exit finishes every registered screen with no checks.
				finish();

			} else if (intent.getAction().equals("RECEIVE_GO_MAIN")) {
				Logger.d(TAG, "收到返回到主页的命令");
				boolean isFinishing = true;
				for (String tag : mActivityList) {
					Logger.d(TAG, "判断现在是哪个activity:" + tag + " --- " + ApplyOrderActivity.class.getSimpleName());
					// Same rule as logout, but keyed on ApplyOrderActivity's simple name.
					if (tag.equals(ApplyOrderActivity.class.getSimpleName())) {
						isFinishing = false;
					}
				}

				if (isFinishing) {
					finish();
				}
			}

		}

	}

}
