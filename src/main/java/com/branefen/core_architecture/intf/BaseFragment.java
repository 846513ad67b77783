/*
 * Abstract fragment base that calls setUpViews once the view exists and offers form POST requests
 * and short toasts. The HttpRequest is created on first use with the host activity and reused
 * afterwards.
 */
package com.branefen.core_architecture.intf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.branefen.core_architecture.component.http.HttpRequest;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Fragment的基类：视图建立后调用setUpViews，提供网络请求与提示
 */
public abstract class BaseFragment extends Fragment {

	public static final int UP_REFRESH = 0x00010001;

	public static final int DOWN_REFRESH = 0x00010002;

	private HttpRequest mHttpRequest;

	public abstract void setUpViews();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called after super.onViewCreated, so getView() already returns the inflated view inside
		// setUpViews.
		setUpViews();
	}

	public void requestHttp(Map<String, String> params, Type type, RequestResultCallBack callback) {
		if (mHttpRequest == null) {
			mHttpRequest = new HttpRequest(getActivity());
		}
		// Tagged with the PARAM_METHOD value as in BaseActivity; no timeout argument is passed
		// here.
		mHttpRequest.httpPost(getActivity(), params, params.get(ServerPort.PARAM_METHOD), type, callback);
	}

	public void requestHttp(RequestParams params, Type type, RequestResultCallBack callback) {
		requestHttp(params.getBodyParams(), type, callback);
	}

	/**
	 * Fragment已经离开页面时不提示
	 */
	public void doToast(String msg) {
		// getActivity() is null once the fragment is detached, and the toast is dropped then.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void doToast(int resId) {
		if (getActivity() != null) {
			// getString needs an attached fragment, so the check comes before the resource is
			// resolved.
			doToast(getString(resId));
		}
	}
}
