/*
 * Thread subtype whose stopIt method DownloadTaskManager calls on each registered task.
 */
package com.branefen.exhibitionIndustry.component.downloadhelper;

public  class DownloadHelper extends Thread{
	public void stopIt(){
	
	};
	
}
