/*
 * Abstract activity base that owns several page-scoped resources: one lazily created HttpRequest,
 * at most one AskDialog, one connectivity receiver and one screen wake lock. Each request is
 * tagged with the interface name taken from its parameters, and that tag is also the key for
 * cancelRequest. onDestroy unregisters the receiver, closes the dialog and releases the wake lock
 * before calling super, so a subclass that overrides it gets this cleanup only by calling through.
 */
package com.branefen.core_architecture.intf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.branefen.core_architecture.component.http.HttpRequest;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.branefen.exhibitionIndustry.modules.account.model.AccountModel;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Map;

import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.UI.Dialog.AskDialog;

/**
 * 页面的基类：在BaseFragmentActivity之上加入网络请求、询问对话框、网络变化监听、屏幕常亮与拨打电话
 */
public abstract class BaseActivity extends BaseFragmentActivity {

	protected FormatValidationTools mFormatValidationTools = new FormatValidationTools();

	/**
	 * Created on the first request and kept, so cancelRequest reaches the same instance that sent
	 * the request; before any request, cancelRequest does nothing.
	 */
	private HttpRequest mHttpRequest;

	private AskDialog mAskDialog;

	private PowerManager.WakeLock mWakeLock;

	private BroadcastReceiver mNetReceiver;

	/**
	 * 网络连接变化的监听
	 */
	public interface INetChangeListener {
		void onNetworkChange(boolean connected);
	}

	/**
	 * 以表单POST到服务器，请求以参数中的接口名称为TAG
	 */
	public void httpPost(Map<String, String> params, Type type, RequestResultCallBack callback, int... timeOut) {
		if (mHttpRequest == null) {
			mHttpRequest = new HttpRequest(this);
		}
		// The tag is the value under ServerPort.PARAM_METHOD, so params without that key give a
		// null tag; the optional timeOut values pass through unchanged.
		mHttpRequest.httpPost(this, params, params.get(ServerPort.PARAM_METHOD), type, callback, timeOut);
	}

	public void httpRequest(RequestParams params, Type type, RequestResultCallBack callback, int... timeOut) {
		// Only the body parameters of the xUtils RequestParams are passed on to httpPost.
		httpPost(params.getBodyParams(), type, callback, timeOut);
	}

	/**
	 * 取消以接口名称为TAG的请求
	 */
	public void cancelRequest(String tag) {
		if (mHttpRequest != null) {
			mHttpRequest.cancel(tag);
		}
	}

	public void showLoadingDialog(int resId, boolean... cancelable) {
		showLoadingDialog(getString(resId), cancelable);
	}

	public void showAskDialog(String title, String content, String positive, AskDialog.IAskDialogCallback callback) {
		// Closing first keeps a single dialog reference, so closeAskDialog and onDestroy dismiss
		// the one shown last.
		closeAskDialog();
		mAskDialog = new AskDialog(this);
		mAskDialog.show(title, content, positive, callback);
	}

	public void showAskDialog(String title, String content, String positive, String negative,
			AskDialog.IAskDialogCallback callback) {
		closeAskDialog();
		mAskDialog = new AskDialog(this);
		mAskDialog.show(title, content, positive, negative, callback);
	}

	public void closeAskDialog() {
		if (mAskDialog != null) {
			mAskDialog.dismiss();
			mAskDialog = null;
		}
	}

	/**
	 * 打开系统的网络设置
	 */
	public void goNetworkSetting() {
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	public void setNetChangeListener(final INetChangeListener listener) {
		// Unregistering the previous receiver keeps one registration per activity; a second call
		// replaces the listener.
		if (mNetReceiver != null) {
			unregisterReceiver(mNetReceiver);
		}
		mNetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each connectivity broadcast re-reads the state through ETools instead of the
				// intent extras.
				listener.onNetworkChange(ETools.checkNetworkEnable(context));
			}
		};
		registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 获得PowerManger的对象，保持屏幕常亮
	 */
	public void acquirePowerManger() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// The lock is tagged with the concrete activity class name; ON_AFTER_RELEASE keeps the
			// screen on a little longer after release.
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					getClass().getSimpleName());
		}
		// Wake locks are reference counted by default, so acquiring only when not held keeps one
		// release enough.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	/**
	 * 释放PowerManager.WakeLock
	 */
	public void releasePowerManger() {
		// Skips the release when no lock exists or it is not held, so repeated calls, including
		// the one in onDestroy, do nothing extra.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	/**
	 * 确认后拨打电话
	 */
	public void callPhone(final String number) {
		// Only the positive button acts; the other two callbacks are empty.
		showAskDialog("拨打电话", number, "呼叫", "取消", new AskDialog.IAskDialogCallback() {
			@Override
			public void onPositiveClick() {
				callPhoneNow(number);
			}

			@Override
			public void onNegativeClick() {
			}

			@Override
			public void onNeutralClick() {
			}
		});
	}

	/**
	 * 直接拨打电话，没有拨打权限时打开拨号盘
	 */
	public void callPhoneNow(String number) {
		Uri uri = Uri.parse("tel:" + number);
		try {
			// ACTION_CALL throws SecurityException without the call permission; the fallback opens
			// the dialer with the number filled in, and the user places the call.
			startActivity(new Intent(Intent.ACTION_CALL, uri));
		} catch (SecurityException e) {
			startActivity(new Intent(Intent.ACTION_DIAL, uri));
		}
	}

	/**
	 * 保存登录的用户信息
	 */
	public void saveUserMsg(AccountModel model) {
		// Delegates to the application's config helper; nothing is stored on the activity itself.
		GLApplication.getInstance().mConfigHelper.saveUserInfo(model);
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with registerReceiver in setNetChangeListener; a receiver still
		// registered at destroy would leak the activity.
		if (mNetReceiver != null) {
			unregisterReceiver(mNetReceiver);
		}
		closeAskDialog();
		releasePowerManger();
		super.onDestroy();
	}
}
