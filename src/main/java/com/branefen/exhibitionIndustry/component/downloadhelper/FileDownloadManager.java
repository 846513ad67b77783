/*
 * Tracks file downloads by key, keeping each task's callback and its DownloadHelper2 in two maps.
 * While any task is listed, a Timer fires every 500 ms to turn the callbacks' items into JSON,
 * save it through Config, and tell the registered UpdateCallback to refresh. Adding a task starts
 * its download, stores it and starts the timer; removing one deletes it, saves the list, stops its
 * helper and stops the timer once no tasks remain.
 */
package com.branefen.exhibitionIndustry.component.downloadhelper;

import android.text.TextUtils;

import com.branefen.exhibitionIndustry.application.MyApplication;
import com.branefen.exhibitionIndustry.common.CompanyResourceEntity;
import com.branefen.exhibitionIndustry.common.CompanyResourceItem;
import com.branefen.exhibitionIndustry.common.Config;
import com.branefen.exhibitionIndustry.common.FileDownloadCallback;
import com.branefen.exhibitionIndustry.common.UpdateCallback;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FileDownloadManager {
	private static FileDownloadManager instance;
	/** 下载中的任务列表 */
	private Map<String, DownloadCallback> downloadMap = new HashMap<String, DownloadCallback>();
	/**
	 * Helpers keyed like downloadMap; pauseAll stops them but leaves both maps unchanged.
	 */
	private Map<String, DownloadHelper2> downloadHelper = new HashMap<String, DownloadHelper2>();
	private Timer timer;
	private List<CompanyResourceItem> dataList = new ArrayList<CompanyResourceItem>();
	private UpdateCallback updateUi;

	/**
	 * Assigns the static instance, so constructing another manager replaces the one getInstance
	 * returns.
	 */
	public FileDownloadManager() {
		instance = this;
	}

	/**
	 * 添加一个Activity回调监听
	 * 
	 * @param updateUi
	 */
	public void addUpdateUiCallback(UpdateCallback updateUi) {
		this.updateUi = updateUi;
		checkStartTimer();
	}

	/**
	 * 删除更新的回调监听器
	 */
	public void removeUpdateUiCallback() {
		this.updateUi = null;
		stopTimer();
	}

	/**
	 * 检查下载list的数量，如果有下载任务就开启循环定时器，否则关闭
	 * 
	 */
	public void checkStartTimer() {
		// The timer is created on the first check that finds tasks and keeps running while tasks
		// remain.
		boolean flg = downloadMap.size() > 0;
		if (flg) {
			if (timer == null) {
				timer = new Timer();
				// First run is immediate, then every 500 ms on the Timer's own thread, so updateUi
				// is called off the main thread.
				timer.schedule(new UpdateTimer(), 0, 500);
			}
		} else {
			stopTimer();
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Sends one final refresh after the timer stops.
		if (updateUi != null) {
			updateUi.updateUi();
		}
	}

	class UpdateTimer extends TimerTask {

		@Override
		public void run() {
			saveDownloadData();
			if (updateUi != null) {
				updateUi.updateUi();
			}
		}
	}

	/**
	 * 保存下载的数据
	 * 
	 */
	private synchronized void saveDownloadData() {
		// Synchronized with add and remove, so the timer thread does not iterate the map while
		// they change it.
		Set<String> set = downloadMap.keySet();
		Iterator<String> iterator = set.iterator();
		CompanyResourceEntity downData = new CompanyResourceEntity();
		dataList.clear();
		while (iterator.hasNext()) {
			String key = iterator.next();
			DownloadCallback downloadCallback = downloadMap.get(key);
			// Every stored callback must be a FileDownloadCallback, or this cast throws
			// ClassCastException.
			FileDownloadCallback tmpDownloadCb = (FileDownloadCallback) downloadCallback;
			CompanyResourceItem cUserItem = tmpDownloadCb.getItem();
			dataList.add(cUserItem);
		}
		downData.setResult(dataList);
		Gson gson = new Gson();
		String downloadData = gson.toJson(downData);
		Config.saveDownloadList(MyApplication.getApplication(), downloadData);
	}

	/**
	 * 根据key来获得下载回调函数
	 * 
	 * @param key
	 * @return
	 */
	public DownloadCallback getDownloadCallback(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		} else {
			return downloadMap.get(key);
		}
	}

	public static FileDownloadManager getInstance() {
		if (instance == null) {
			instance = new FileDownloadManager();
		}
		return instance;
	}

	/**
	 * 暂停所有下载
	 */
	public void pauseAll() {
		// Keys are copied before stopping; the tasks stay in both maps afterwards.
		List<String> keyList = new ArrayList<String>(downloadHelper.keySet());
		for (String key : keyList) {
			DownloadHelper2 downloadHelper2 = downloadHelper.get(key);
			downloadHelper2.stopIt();
		}
	}

	/**
	 * execDownload must run first because it stores the helper the callback is then added to; the
	 * list is saved before the task enters downloadMap, so the new item reaches the saved data
	 * only at the next timer tick.
	 */
	public synchronized void addDownloadTask(String key,String downLoadUrl, DownloadCallback callback) {
		// An empty key or URL, a null callback, or a key already present is ignored.
		if (TextUtils.isEmpty(downLoadUrl) || TextUtils.isEmpty(key) || callback == null) {
			return;
		} else if (downloadMap.containsKey(key)) {
			return;
		}
		// 开始下载
		execDownload(key,downLoadUrl, callback);
		// 保存下载列表
		saveDownloadData();
		// 添加传入的回调
		downloadHelper.get(key).addCallback(callback);
		// 加入下载表
		downloadMap.put(key, callback);
		// 定时器
		checkStartTimer();
	}

	/**
	 * 删除下载列表中的一个
	 * 
	 * @param keyName
	 */
	public synchronized void removeDownloadTask(String keyName) {
		// The task leaves downloadMap before saving, so the saved list excludes it; its helper is
		// then stopped and dropped.
		if (TextUtils.isEmpty(keyName)) {
			return;
		} else if (!downloadMap.containsKey(keyName)) {
			return;
		}
		// 删除下载信息
		downloadMap.remove(keyName);
		// 保存下载的数据
		saveDownloadData();
		// 停止下载
		execPauseDownload(keyName);
		// 检查定时器
		checkStartTimer();
	}

	/**
	 * 执行下载
	 * 
	 * @param key
	 * @param filePath
	 * @param callback
	 */
	private void execDownload(String key,String filePath, DownloadCallback callback) {
		// 开始下载
		FileDonwload2 helper = new FileDonwload2();
		// The file goes to the company file folder named by the key, with resume enabled.
		DownloadHelper2 downnloader = helper.download(filePath,
				AppConstants.SDCARD_COMPANY_FILE_PATH, key,
				true, callback);
		downloadHelper.put(key, downnloader);
	}

	/**
	 * 停止下载
	 * 
	 * @param filePath
	 */
	private void execPauseDownload(String filePath) {
		// Empty or unknown keys are ignored.
		if (!TextUtils.isEmpty(filePath) && downloadHelper.containsKey(filePath)) {
			DownloadHelper2 downnloader = downloadHelper.get(filePath);
			downnloader.stopIt();
			downloadHelper.remove(filePath);
		}
	}
}
