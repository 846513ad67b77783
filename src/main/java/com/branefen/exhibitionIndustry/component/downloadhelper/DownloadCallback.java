/*
 * Listener through which a download reports start, pause, byte progress against a total, success
 * with a path, or failure.
 */
package com.branefen.exhibitionIndustry.component.downloadhelper;

public  interface DownloadCallback {
	public void downloadPause();
	
	public void downloadSucess(String path);
	
	public void downloadFailure(String string);
	
	public void downloadStart();
	
	public void downloadProgress(String path,long process,long total);

}
