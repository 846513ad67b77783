/*
 * Downloads one URL into a local file, resuming from the bytes already on disk by sending an HTTP
 * Range header. run registers the task with DownloadTaskManager, streams the body into the file,
 * then unregisters it. Start, progress, pause, success and failure are posted as message codes to
 * a Handler, which passes them to the current DownloadCallback; on success the file is renamed by
 * stripping ".temp". stopIt clears the running flag that the copy loop checks after each buffer,
 * so a pause takes effect only between reads.
 */
package com.branefen.exhibitionIndustry.component.downloadhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.branefen.core_architecture.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 文件分段下载助手
 *
 */
@SuppressLint("HandlerLeak")
public class DownloadHelper1 extends DownloadHelper{

	private final int LENGTH = 1024*100;
	private final String tag = "DownloadHelper";
	private DownloadCallback mCallback;
	
	private DownloadTaskManager taskManager;
	private DownloadConfig mConfig;
	/**
	 * Copied from the config; the copy loop stops after the current buffer once this turns false.
	 */
	private boolean mRuning = true;
	/**
	 * Latest progress values, written by onProgressUpdate and read only when the handler processes
	 * message 2, so several quick updates may show only the newest numbers.
	 */
	private long currentP;
	private long totalP;
	
	public DownloadHelper1(DownloadConfig config) {
		this.mConfig = config;
		this.mCallback = mConfig.getCallback();
		mRuning = mConfig.isDownloadIng();
		taskManager = DownloadTaskManager.getInstance();
	}
	/**
	 * 添加回调
	 */
	public void addCallback(DownloadCallback callback){
		this.mCallback = callback;
	}
	/**
	 * 删除回调
	 */
	public void removeCallback(){
		this.mCallback = null;
	}
	
	@Override
	public void run() {
		super.run();
		onPreExecute();
		doInBackground();
		onPostExecute();
	};
	
	@Override
	public void stopIt() {
		// Sets the shared config flag first so mRuning can mirror it, then posts a pause message.
		mConfig.setDownloadIng(false);
		mRuning = mConfig.isDownloadIng();
		downloadPause();
	};
	
	
	protected Boolean doInBackground() {
		downloadContinue();
		return true;
	}
	
	protected void onPreExecute() {
		taskManager.addTask(this);
	}

	@SuppressWarnings("resource")
	private boolean downloadContinue(){
		long currentPos = 0;
		// With resume on, the existing file length becomes the start offset; -1 means the path is
		// not a regular file or could not be created.
		if(mConfig.isAutoResume()){
			currentPos = seekTo(mConfig.getTagPath());
			if(currentPos == -1){
				Logger.i(tag, "文件检查失败"+currentPos);
				downloadFailure();
				return false;
			}
		}
		if(mConfig.isAutoResume()){
			currentPos = seekTo(mConfig.getTagPath());
			if(currentPos == -1 && mCallback != null){
				mCallback.downloadFailure("下载失败");
				return false;
			}
		}else{
			// Without resume the offset stays 0, but this call still creates the parent directory
			// and an empty file.
			seekTo(mConfig.getTagPath());
		}
		
		Logger.i(tag, "断点续传跳过字节:"+currentPos);
		InputStream inStream = null;
		RandomAccessFile threadfile = null; 
		HttpURLConnection http = null;
		try {
			URL downUrl = new URL(mConfig.getDownloadUrl());
			http = (HttpURLConnection) downUrl.openConnection(); 
			http.setConnectTimeout(10000);
			http.setRequestProperty("Accept-Encoding", "musixmatch");
			http.setRequestProperty( "Accept","image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			http.setRequestProperty( "Accept-Language", "zh-CN");
			http.setRequestProperty( "Referer", downUrl.toString());
			http.setRequestProperty( "Charset", "UTF-8");
			// Asks for everything from the offset onward, e.g. a 4096-byte partial file gives
			// "bytes=4096-".
			http.setRequestProperty("Range", "bytes=" + currentPos + "-");// 设置获取实体数据的范围  
			http.setRequestProperty( "User-Agent","Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; " + 
					".NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)" );
			http.setRequestProperty( "Connection", "Keep-Alive");  

			http.connect();
			inStream = http.getInputStream();
			// Any reply other than 206 is taken as the whole file, so writing restarts at offset
			// 0.
			if(http.getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
				currentPos = 0;// 服务器不支持断点续传时回答整个文件，从头写起
			}
			int len = http.getContentLength();
			
			// getContentLength returns -1 when the length is unknown, so only an explicit zero
			// length fails here.
			if(len == 0){
				http.disconnect();
				downloadFailure();
				return false;
			}
			// Total size reported to callers, e.g. a 206 reply of 6000 bytes after a 4096-byte
			// resume gives 10096.
			long itemLength = http.getContentLength() + currentPos; 
			int length = 0; 
			byte[] buffer = new byte[LENGTH];
			threadfile = new RandomAccessFile(mConfig.getTagPath(), "rwd");
			threadfile.seek(currentPos);
			// Cuts off anything past the offset; after a non-206 reply this empties the file
			// before rewriting it.
			threadfile.setLength(currentPos);
			startDownload();
			int count;
			while((count = inStream.read(buffer,0,buffer.length))!= -1){
				threadfile.write(buffer, 0, count);
				length+=count;
				// Kept in fields so the catch block can judge whether the file was already
				// complete when the connection broke.
				currentLen = length+currentPos;
				totalLen = itemLength;
				onProgressUpdate( currentLen, totalLen);
				// Stop is checked after each write, so up to one 100 KB buffer is still written
				// after stopIt.
				if(!mRuning){
					downloadPause();
					break;
				}
			}
			threadfile.close();
			inStream.close();
			http.disconnect();
			if(length == 0){
				File file = new File(mConfig.getTagPath());
				if(file.exists()){
					file.delete();
				}
				downloadFailure();
				return false;
			}else{
				// A stopped download returns true without sending a success message.
				if(mRuning){
					downloadSucess();
				}
				
				return true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				if(threadfile != null){
					threadfile.close();
				}
				if(inStream != null){
					inStream.close();
				}
				if(http != null){
					http.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
				downloadFailure();
			};
			e1.printStackTrace();
			Logger.i(tag,mConfig.getDownloadUrl()+"  "+ e1.toString());
			// 连接中断时：已写满则视为成功，否则继续续传
			if(e1.toString().contains("unexpected end of stream")
					||e1.toString().contains("recvfrom failed: ECONNRESET (Connection reset by peer)")
			){
				// Success needs both counters non-zero and the written length at or past the
				// total; otherwise downloadContinue re-reads the file length and sends a new Range
				// request from there.
				if(totalLen != 0 && currentLen != 0 && currentLen >= totalLen){
					downloadSucess();
				}else{
					downloadContinue();
				}
				
			}else{
				downloadFailure();
			}
			return false;
			
		} 
		
	
	}
	private long currentLen;
	private long totalLen;
	
	protected void onProgressUpdate(Long... values) {
		currentP = values[0];
		totalP = values[1];
		handler.sendEmptyMessage(2);
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(mCallback != null){
				switch (msg.what) {
				// Codes: 0 success (rename, then notify), -1 failure, 1 start, 2 progress, 3
				// pause.
				case 0:
					renameFile();
					break;
				case -1:
					mCallback.downloadFailure("下载失败");
					break;
				case 1:
					mCallback.downloadStart();
					break;
				case 2:
					
					mCallback.downloadProgress(mConfig.getTagPath(),currentP , totalP);
					break;
				case 3:
					mCallback.downloadPause();
					// Clearing the callback makes later messages go unreported, such as the second
					// pause the copy loop sends after stopIt.
					mCallback = null;
					break;
				default:
					break;
				}
			}
		};
		
	};
	private void startDownload(){
		handler.sendEmptyMessage(1);
	}
	private void downloadFailure(){
		handler.sendEmptyMessage(-1);
	}
	private void downloadSucess(){
		handler.sendEmptyMessage(0);
	}
	
	private void downloadPause(){
		handler.sendEmptyMessage(3);
	}
	/**
	 * 恢复文件名
	 */
	private void renameFile(){
		File file = new File(mConfig.getTagPath());
		// Removes every ".temp" in the path, e.g. "/d/app.apk.temp" becomes "/d/app.apk".
		String tempName = mConfig.getTagPath().replace(".temp", "");
		File newFlie = new File(tempName);
		
		file.renameTo(newFlie);
		if(mCallback != null){
			mCallback.downloadSucess(tempName);
		}
		
	}
	
	protected void onPostExecute() {
		taskManager.removeTask(this);
	}
	
	/**
	 * 获取当前文件长度(检查并创建文件)
	 * return 文件长度
	 */
	private long seekTo(String tagPath){
		
		// The directory is the part before the last "/"; a path with no "/" makes substring throw.
		File dir = new File(tagPath.substring(0, tagPath.lastIndexOf("/")));
		
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(tagPath);
		// Stays -1 when the path exists but is not a file, or when creating it throws.
		long currentPos = -1;
		try {
			if(file.exists() && file.isFile()){
				currentPos = file.length();
			}else if(!file.exists()){
				file.createNewFile();
				currentPos = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return currentPos;
	}
}
