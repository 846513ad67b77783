/*
 * Shared registry of DownloadHelper tasks, created lazily on the first getInstance call, so
 * stopAll can reach every registered task at once.
 */
package com.branefen.exhibitionIndustry.component.downloadhelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskManager {

	private static DownloadTaskManager instance;
	
	private List<DownloadHelper> taskList = new ArrayList<DownloadHelper>();
	
	
	public static DownloadTaskManager getInstance(){
		if(instance == null){
			instance = new DownloadTaskManager();
		}
		return instance;
	}
	
	public void addTask(DownloadHelper task){
		// Null and already registered tasks are ignored, so each task appears at most once.
		if(task != null && !taskList.contains(task)){
			taskList.add(task);
		}
	}
	
	public void removeTask(DownloadHelper task){
		if(task != null && taskList.contains(task)){
			taskList.remove(task);
		}
	}
	
	/**
	 * 停止所有下载
	 */
	public void stopAll(){
		for (DownloadHelper downloadHelper : taskList) {
			downloadHelper.stopIt();
		}
		// Cleared after stopping, so a later stopAll does not reach these tasks again.
		taskList.clear();
	}
}
