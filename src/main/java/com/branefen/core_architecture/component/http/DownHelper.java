/*
 * Downloads one URL to a local file with xUtils HttpUtils and passes the outcome to the listener
 * given at construction. startDown creates the target directory if it is missing and then starts
 * the download. Start and progress are only logged. Failure and success go to IDownListener with
 * the original url, and success also carries the saved file's absolute path.
 */
package com.branefen.core_architecture.component.http;

import com.branefen.core_architecture.util.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

// 文件下载辅助类
public class DownHelper {

	private final String TAG = DownHelper.class.getSimpleName();
	
	private IDownListener listener;
	
	public DownHelper(IDownListener ls) {
		listener = ls;
	}
	
	public void startDown(final String url, String path, String fileName) {
		Logger.d(TAG, "开始下载图片：" + url + " -- Path = " + path + " -- FileName = " + fileName );
        HttpUtils http = new HttpUtils();
        // The file name is appended to path with no separator, so path must end in one:
        // "/sdcard/img/" + "a.png" gives "/sdcard/img/a.png", but "/sdcard/img" + "a.png" gives
        // "/sdcard/imga.png".
        File fp = new File(path);
        if(!fp.exists()) {
            fp.mkdirs();
        }
        http.download(url, path + fileName, true, 
        	false, new RequestCallBack<File>() {

                @Override
                public void onStart() {
                    super.onStart();
                    Logger.d(TAG, "start donwload:" + url);
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                	// A null listener silently drops the result.
                	if(listener != null) 
                		listener.onFailure(url, message);
                }

                @Override
                public void onSuccess(ResponseInfo<File> response) {
                	if(listener != null)
                		listener.onSuccess(url, response.result.getAbsolutePath());
                }
                
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    Logger.d(TAG, "onLoading..." + current);
                }
        });
    }
	
	
	public interface IDownListener {
		void onFailure(String url, String message);
		void onSuccess(String url, String path);
	}
}
