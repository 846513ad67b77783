// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (no registry serves xUtils 2), written from
// this project's callers (DownHelper): download() fetches the file on a worker thread and reports
// to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param autoResume 目标文件已有一部分时从其末尾续传
     * @param autoRename 下载完成后按服务器给出的文件名(Content-Disposition)重命名
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        // This stub returns nothing, unlike xUtils 2, whose download returns an HttpHandler that
        // can cancel the transfer; here a started download cannot be stopped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    long done = autoResume && file.exists() ? file.length() : 0;
                    if (done > 0) {
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, conn.getResponseMessage(), null);
                    }
                    boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                    if (!append) {
                        done = 0;
                    }
                    final long total = done + conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long current = done;
                            // This stub posts progress after every chunk read, unlike xUtils 2,
                            // which limits onLoading calls by the callback's rate.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, current, false);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    String disposition = conn.getHeaderField("Content-Disposition");
                    if (autoRename && disposition != null && disposition.contains("filename=")) {
                        String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
                        File renamed = new File(file.getParentFile(), name);
                        if (file.renameTo(renamed)) {
                            file = renamed;
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<File>(file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e
                            : new HttpException(0, e.getMessage(), e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
