/*
 * Sends uploads and file downloads through one shared AsyncHttpClient and reports the results to
 * the caller's callbacks. uploadForGLSX posts the parameters. While it waits for the reply, an
 * AsyncTask feeds made-up progress values, and these stop once either handler method sets the
 * shared isReturn flag. download first validates the URL and checks connectivity. It then streams
 * the body into the given file and turns library events into BaseFileCallBack calls that all share
 * one BaseFileDownModel. A request given a tag can later be stopped with cancelRequest.
 */
package me.solbelio.gullinkambi.Net;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import me.solbelio.gullinkambi.Constant.GullinkambiConstant;
import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.Log.Gugugu;
import me.solbelio.gullinkambi.Model.BaseModel;
import me.solbelio.gullinkambi.Net.Base.Callback.BaseCallBack;
import me.solbelio.gullinkambi.Net.Base.Callback.BaseFileCallBack;
import me.solbelio.gullinkambi.Net.Base.Model.BaseFileDownModel;
import me.solbelio.gullinkambi.Tools;

public class LargeFileNetTools extends BaseNetTools {
    private final String tag = LargeFileNetTools.class.getSimpleName();
    /**
     * Passed to the client as its retry count and used only in the constructor.
     */
    private final int MAX_RETRY_COUNT = 2;
    private AsyncHttpClient mClient;

    public LargeFileNetTools(Context context) {
        super(context);
        mClient = new AsyncHttpClient();
        // Applies MAX_RETRY_COUNT retries, with 3000 ms as the retry timeout, to every request
        // made through this client, uploads and downloads alike.
        mClient.setMaxRetriesAndTimeout(MAX_RETRY_COUNT, 3000);
    }

    /**
     * 上传文件，等待服务器返回期间模拟上传进度。
     * @param url 上传地址。
     * @param requestTag 请求TAG。
     * @param params 请求参数。
     * @param responseType 响应类型。
     * @param callBack 回调函数。
     */
    public void uploadForGLSX(String url, String requestTag, RequestParams params, final Type responseType, final BaseCallBack callBack) {
        // A new handler is built for each call. Its fake-progress task can be executed only once,
        // which matches the single onStart of this one request.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            // Set by onSuccess or onFailure. It is read by the background loop and by
            // onProgressUpdate, so simulated progress stops once the server has replied.
            private boolean isReturn = false;
            AsyncTask<Void, Integer, Void> fakeProgressHandler = new AsyncTask<Void, Integer, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Starts at 1, the same value onPreExecute reports, so every published value
                    // is above it.
                    int progress = 1;
                    while (!isReturn){
                        // Each step adds a random amount from Tools.randInt(1, 10) and then waits
                        // 500 ms. For example, 1 + 7 = 8, then 8 + 4 = 12, and so on.
                        progress = progress + Tools.getInstance().randInt(1, 10);
                        // A value above 80 is never published. The loop just ends there, and the
                        // last reported value stays as the shown progress.
                        if (progress > 80){
                            break;
                        }
                        publishProgress(new Integer[]{progress});
                        try {
                            // An interrupted sleep is only printed, and the loop carries on with
                            // the next step.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the UI thread before the loop starts, so the caller sees progress 1
                    // as soon as the request begins.
                    callBack.onProgress(1);
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    if (!isReturn) {// 服务器已经回答时，不再报告模拟的进度
                        callBack.onProgress(values[0]);
                    }
                }
            };
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform's default charset.
                String str = new String(responseBody);
                Gugugu.d(tag, "服务器返回:" + str);
                isReturn = true;
                if(callBack != null){
                    // The model is null when Gson throws JsonSyntaxException or returns nothing
                    // for an empty body. Both cases go to the failure branch below.
                    BaseModel model = getModel(str, responseType);
                    if (model != null) {
                        callBack.onSuccess(model, str);
                    } else {// 空的或不是JSON的回答
                        model = new BaseModel();
                        model.setMessage("服务不可用");
                        // The failure keeps the real HTTP status. For example, a 200 reply with an
                        // empty body reaches onFailure with code "200".
                        model.setCode(String.valueOf(statusCode));
                        callBack.onFailure(model, str);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Gugugu.e(tag, "服务器返回状态码:" + statusCode);
                Gugugu.e(tag, "服务器返回:" + error.getMessage());
                // Set before the callback runs, so the progress task stops reporting even if the
                // callback is slow.
                isReturn = true;
                if(callBack != null){
                    BaseModel model = new BaseModel();
                    model.setMessage(error.getMessage());
                    model.setCode(String.valueOf(statusCode));
                    callBack.onFailure(model, error.getMessage());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The simulated progress starts only when the library actually starts the request.
                fakeProgressHandler.execute();
            }
            private BaseModel getModel(String json, Type type){
                BaseModel model = null;
                try {
                    model = new Gson().fromJson(json, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return model;
            }
        };
        // The tag is what cancelRequest later matches against.
        handler.setTag(requestTag);
        mClient.post(url, params ,handler);
    }

    /**
     * 通过个 Tag 取消 Http 请求。
     * @param requestTag 请求 Tag。
     */
    public void cancelRequest(String requestTag){
        // Passing true lets the client interrupt requests that are already running, not only those
        // still waiting.
        mClient.cancelRequestsByTAG(requestTag, true);
    }

    /**
     * 下载
     *
     * @param requestUrl url
     * @param savePath   保存路径
     */
    public void download(final String requestUrl, final String savePath, final BaseFileCallBack callBack) {
        // A single model is shared by every callback of this download. The url, code, message and
        // file build up on this same object.
        final BaseFileDownModel model = new BaseFileDownModel();
        // An invalid URL fails at once with code 400. No request is sent, and the callback runs on
        // the caller's thread before download returns.
        if (!FormatValidationTools.validateURL(requestUrl)){
            model.setCode(String.valueOf(HttpURLConnection.HTTP_BAD_REQUEST));
            model.setMessage("给定的URL不合法:" + requestUrl);
            callBack.onDownloadFailure(model);
        }else {
            // isConnected comes from BaseNetTools. When it returns false, the caller gets
            // HTTP_NO_NETWORK and nothing is requested.
            if (isConnected()) {
                Gugugu.d(tag, "下载的地址为:" + requestUrl);
                model.setUrl(requestUrl);
                // The library writes the response body into the file at savePath and passes that
                // File to onSuccess.
                mClient.get(requestUrl, new FileAsyncHttpResponseHandler(new File(savePath)) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        Gugugu.d(tag, "failure!");
                        model.setCode(String.valueOf(statusCode));
                        model.setMessage(throwable.getMessage());
                        callBack.onDownloadFailure(model);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        Gugugu.d(tag, "Success!");
                        // The code reported is GullinkambiConstant.HTTP_OK, not the statusCode
                        // that was received.
                        model.setCode(String.valueOf(GullinkambiConstant.HTTP_OK));
                        model.setFile(file);
                        callBack.onDownloadSuccess(model);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if (totalSize > 0) {// 服务器没有给出文件大小时无从计算进度
                            // Example: 512 bytes written of 2048 gives 0.25 × 100 = 25, reported
                            // as (25, 100). The int cast truncates, so 99.9 becomes 99.
                            callBack.onProgressUpdate((int) (bytesWritten * 1.0 / (totalSize * 1.0) * 100), 100);
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        // The same model is passed on cancel, and its url has already been set.
                        callBack.onDownloadCancel(model);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        callBack.onDownloadStart(model);
                    }
                });
            } else {
                model.setCode(String.valueOf(GullinkambiConstant.HTTP_NO_NETWORK));
                model.setMessage("无网络，请检查你的网络设置");
                callBack.onDownloadFailure(model);
            }
        }
    }
}
