/*
 * Gives callers one entry point to the update service. initSdk stores the server environment and
 * the log switch in Common. Each of the four query methods turns the caller's map into
 * RequestParams through Common and sends it with a new Request. They differ only in the result
 * class the response is parsed into before it reaches the callback. The install methods each hand
 * off to a new AppManager.
 */
package com.branefen.ddbox.appupdate;

import android.content.Context;

import com.branefen.ddbox.appupdate.bean.AppMsgResult;
import com.branefen.ddbox.appupdate.bean.AppUpdateResult;
import com.branefen.ddbox.appupdate.bean.PcAppUpdateResult;
import com.branefen.ddbox.appupdate.bean.SystemUpdateResult;
import com.branefen.ddbox.appupdate.iface.InstallResultCallBack;
import com.branefen.ddbox.appupdate.iface.RequestResultCallBack;
import com.branefen.ddbox.appupdate.installmgr.AppManager;
import com.branefen.ddbox.appupdate.request.Request;
import com.branefen.ddbox.appupdate.utils.Common;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class UpdateContants {
	
	private static UpdateContants instance = null;
	
	/**
	 * Created on the first call and reused afterwards; the object holds no fields, so all
	 * behaviour lives in Common, Request and AppManager.
	 */
	public static UpdateContants getInstance() {
		if(instance == null) 
			instance = new UpdateContants();
		return instance;
	}
	
	/**
	 * @Description:  初始化，设置运行环境
	 * @param serverEnvironment: 测试/正式服务器
	 * @param logSwitch: 是否启用日志开关
	 * @return void
	 */
	public void initSdk(Common.PUBLISH_TYPE serverEnvironment, boolean logSwitch) {
		Common.setServerType(serverEnvironment);
		Common.setLogSwitch(logSwitch);
	}
	
	public void getAppListMsg(Map<String, String> map, RequestResultCallBack response) {
		RequestParams params = Common.getRequestParams(map);
        // A fresh Request per call means concurrent queries share no request object;
        // AppMsgResult.class selects the parsed type.
        new Request().request(params, AppMsgResult.class, response);
	}
	
	public void getAppUpdateList(Map<String, String> map, RequestResultCallBack response) {
		RequestParams params = Common.getRequestParams(map);
        new Request().request(params, AppUpdateResult.class, response);
	}
	
	public void getSystemUpdateMsg(Map<String, String> map, RequestResultCallBack response) {
		RequestParams params = Common.getRequestParams(map);
        new Request().request(params, SystemUpdateResult.class, response);
	}
	
	public void getPCAppUpdateList(Map<String, String> map, RequestResultCallBack response) {
		RequestParams params = Common.getRequestParams(map);
        new Request().request(params, PcAppUpdateResult.class, response);
	}
	
	public void installBatch(Context context, String filePath, InstallResultCallBack callBack) {
		new AppManager().instatllBatch(context, filePath, callBack);
	}
	
	@Deprecated
	public void installApkByIntent(Context context, String filePath) {
		new AppManager().installAppByIntent(context, filePath);
	}
}
