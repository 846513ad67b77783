/*
 * Starts a download: builds a DownloadConfig, passes it to a new DownloadHelper2, calls start and
 * returns it, also keeping it in a field that each call overwrites.
 */
package com.branefen.exhibitionIndustry.component.downloadhelper;

public class FileDonwload2 {

	private DownloadHelper2 helper;
	
	public DownloadHelper2 download(String downloadUrl,String tagPath,boolean autoResume,DownloadCallback callback){
		String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
		// Plain concatenation, so tagPath must end with a separator: "/sd/" plus "b.zip" gives
		// "/sd/b.zip.temp".
		tagPath += fileName+".temp";

		DownloadConfig config = makeConfig(downloadUrl, tagPath, autoResume, callback);
		helper = new DownloadHelper2(config);
		helper.start();
		return helper;
	}
	
	/**
	 * 下载
	 * @param downloadUrl  下载地址
	 * @param tagPath		目标文件夹
	 * @param fileName	目标文件名
	 * @param autoResume  是否断点续传
	 * @return
	 */
	public DownloadHelper2 download(String downloadUrl,String tagPath,String fileName,boolean autoResume,DownloadCallback callback){
		tagPath += fileName+".temp";

		DownloadConfig config = makeConfig(downloadUrl, tagPath, autoResume, callback);
		helper = new DownloadHelper2(config);
		helper.start();
		return helper;
	}
	/**
	 * 停止所有下载
	 */
	public void stopAll(){
		// Only tasks added to the shared manager are stopped.
		DownloadTaskManager.getInstance().stopAll();
	};
	
	private DownloadConfig makeConfig(String downloadUrl,String tagPath,boolean autoResume,DownloadCallback callback){
		DownloadConfig config = new DownloadConfig();
		config.setDownloadUrl(downloadUrl);
		config.setAutoResume(autoResume);
		
		config.setTagPath(tagPath);
		config.setCallback(callback);
		config.setDownloadIng(true);
		return config;
	}
}
