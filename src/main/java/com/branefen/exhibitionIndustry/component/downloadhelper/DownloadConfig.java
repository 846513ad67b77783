/*
 * Holds one download's settings: source URL, resume choice, target path, a downloading flag and
 * the callback; FileDonwload2 fills it through makeConfig.
 */
package com.branefen.exhibitionIndustry.component.downloadhelper;

public  class DownloadConfig {
	/**下载地址*/
	private String downloadUrl;
	/**断点续传*/
	private boolean autoResume;
	
	/**
	 * Target file path; FileDonwload2 stores the folder plus the file name with a ".temp" suffix
	 * here.
	 */
	private String tagPath;
	
	/**
	 * Starts true, so a fresh config counts as downloading until it is cleared through
	 * setDownloadIng.
	 */
	private boolean isDownloadIng = true;

	private DownloadCallback callback;

	public boolean isDownloadIng() {
		return isDownloadIng;
	}

	public void setDownloadIng(boolean isDownloadIng) {
		this.isDownloadIng = isDownloadIng;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getTagPath() {
		return tagPath;
	}

	public void setTagPath(String tagPath) {
		this.tagPath = tagPath;
	}

	public DownloadCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}
	
	
	
}
