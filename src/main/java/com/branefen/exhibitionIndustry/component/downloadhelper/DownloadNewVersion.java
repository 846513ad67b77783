/*
 * Downloads an app update package through FileDonwload1, acting as that download's callback and
 * forwarding each event first to the callback given to update, then to every registered listener.
 * Progress events record current and total, and success is acted on only when those match; the
 * file is then renamed after the package name read from it and the system installer is opened. A
 * flag blocks a second update while one is running.
 */
package com.branefen.exhibitionIndustry.component.downloadhelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.common.Tools;
import com.branefen.exhibitionIndustry.constants.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadNewVersion implements DownloadCallback {
	private DownloadCallback callback;
	private Context mContext;

	/**
	 * Shared instance from getInstance; the constructor is public, so separate instances can still
	 * be made.
	 */
	private static DownloadNewVersion instance;

	private long current;
	private long total;
	/** 是否正在执行下载 */
	private boolean isDowloading = false;

	private List<DownloadCallback> callBackList = new ArrayList<DownloadCallback>();

	public DownloadNewVersion(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call's context is kept; later contexts are ignored.
	 */
	public static DownloadNewVersion getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadNewVersion(context);
		}
		return instance;
	}

	public void addDownloadCallback(DownloadCallback callback) {
		// Null and duplicate listeners are skipped.
		if (callback != null && !callBackList.contains(callback)) {
			callBackList.add(callback);
		}
	}

	public void removeDonwloadCallback (DownloadCallback callback) {
		if (callback != null && callBackList.contains(callback)) {
			callBackList.remove(callback);
		}
	}
	
	public void update(String versionUrl, int versionCode, DownloadCallback callback) {
		// Returns silently while a download is active; the flag is cleared on success or failure.
		if (isDowloading) {
			return;
		}
		// This callback is later called without a null check, so it must be non-null.
		this.callback = callback;
		// Removes an earlier package saved in the cache folder under this app's package name plus
		// ".apk".
		String localPath = AppConstants.SDCARD_CACHE_DOWNLOAD_PATH + mContext.getPackageName() + ".apk";
		File file = new File(localPath);
		if (file != null && file.exists()) {
			file.delete();
		}
		Logger.i("DownloadNewVersion", "开始下载:" + versionUrl);
		this.isDowloading = true;
		FileDonwload1 newDownload = new FileDonwload1();
		newDownload.download(versionUrl, AppConstants.SDCARD_CACHE_DOWNLOAD_PATH,
						true, this);
	}

	@Override
	public void downloadPause() {

	}

	@Override
	public void downloadSucess(String path) {
		isDowloading = false;
		// Proceeds only when the last progress event gave equal, non-zero current and total and
		// the path still ends in ".temp"; otherwise only the flag is cleared.
		if (total != 0 && current != 0 && total == current) {
			if (path.endsWith(".temp")) {
				ApkInfo apkInfo = Tools.getApkInfo(path, mContext);
				if (apkInfo != null) {
					Logger.i("DownloadNewVersion", "更新包下载完成");
					File tmpTagFile = new File(path);
					File tagFile = new File(AppConstants.SDCARD_CACHE_DOWNLOAD_PATH + apkInfo.getPkgName() + ".apk");
					tmpTagFile.renameTo(tagFile);
					startUpdateTip(tagFile);
					callback.downloadSucess(path);					
					for (DownloadCallback listener : callBackList) {
						listener.downloadSucess(path);
					}
				}
			}
		}

	}

	@Override
	public void downloadFailure(String string) {
		isDowloading = false;
		Logger.i("DownloadNewVersion", "更新包下载失败");
		callback.downloadFailure(string);
		for (DownloadCallback listener : callBackList) {
			listener.downloadFailure(string);
		}
	}

	@Override
	public void downloadStart() {
		isDowloading = true;
		Logger.i("DownloadNewVersion", "更新包下载开始");
		callback.downloadStart();
		for (DownloadCallback listener : callBackList) {
			listener.downloadStart();
		}
	}

	@Override
	public void downloadProgress(String path, long process, long total) {
		isDowloading = true;
		this.total = total;
		this.current = process;
		// Integer percentage, e.g. 512000 of 2048000 gives 25; a total of 0 would throw
		// ArithmeticException.
		Logger.i("DownloadNewVersion", "更新包下载进度" + process * 100 / total + "%");
		callback.downloadProgress(path, process, total);
		for (DownloadCallback listener : callBackList) {
			listener.downloadProgress(path, process, total);
		}
	}

	/**
	 * 启动系统的安装界面
	 * 
	 * @param apkFile
	 */
	private void startUpdateTip(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// Android7.0以上，用FileProvider给安装界面读取的权限
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The authority is the package name plus ".provider", which has to match the
			// FileProvider the app declares.
			uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", apkFile);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri,
				"application/vnd.android.package-archive");
		// Required because startActivity is called on a Context that need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
