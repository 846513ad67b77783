/*
 * Wraps a Volley RequestQueue to run GET and POST string requests and hands each result to a
 * BaseCallBack as a BaseModel plus the raw text. Each request is stored in mRequestMap under the
 * caller's tag when it is queued. It is removed when either listener runs, so cancelRequest can
 * find and cancel it while it is pending. Every public request method first asks isConnected().
 * When offline, it reports HTTP_NO_NETWORK through onFailure without queueing anything. The typed
 * variants parse replies with Gson into the given type, while the untyped ones put the raw reply
 * into the model's message.
 */
package me.solbelio.gullinkambi.Net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import me.solbelio.gullinkambi.Constant.GullinkambiConstant;
import me.solbelio.gullinkambi.Log.Gugugu;
import me.solbelio.gullinkambi.Model.BaseModel;
import me.solbelio.gullinkambi.Net.Base.Callback.BaseCallBack;
import me.solbelio.gullinkambi.Net.Base.Callback.BaseRequestParams;

/**
 * 网络通讯类。
 */
public class NetworkTools extends BaseNetTools {
    /**
     * Log tag for all Gugugu output from this class.
     */
    private final String tag = NetworkTools.class.getSimpleName();
    /**
     * Created once per instance; every request from this object goes through this queue.
     */
    private RequestQueue mQueue = null;
    /**
     * Keyed by request tag. A later request with the same tag replaces the entry, so cancelRequest
     * then reaches only the newest one.
     */
    private HashMap<String, StringRequest> mRequestMap;

    /**
     * 构造函数。
     *
     * @param context 上下文。
     */
    public NetworkTools(Context context) {
        super(context);
        mQueue = Volley.newRequestQueue(context);
        mRequestMap = new HashMap<String, StringRequest>();
    }

    /**
     * Typed GET. The timeout is the initial time allowed for each attempt, in milliseconds.
     */
    public void get(String url, final Type responseType, final BaseCallBack callback, int timeout, final String reqTag) {
        if (isConnected()) {
            printParams(url, null);
            // Volley delivers both listeners on the main thread, so callbacks can touch the UI
            // directly.
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The entry is removed before the callback runs, so a finished request is no
                    // longer cancellable even if the callback throws.
                    mRequestMap.remove(reqTag);
                    Gugugu.d(tag, "服务器返回:" + response);
                    if (callback != null) {
                        try {
                            // responseType must describe BaseModel or a subclass; otherwise the
                            // assignment fails at run time.
                            BaseModel responseModel = new Gson().fromJson(response, responseType);
                            callback.onSuccess(responseModel, response);
                        } catch (JsonSyntaxException e) {
                            Gugugu.e(tag, "解析Json失败:" + e.getMessage());
                            // A body that cannot be parsed still counts as success. The caller
                            // gets an empty BaseModel together with the raw text.
                            callback.onSuccess(new BaseModel(), response);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRequestMap.remove(reqTag);
                    Gugugu.e(tag, "服务器返回:" + error.getMessage());
                    if (callback != null) {
                        try {
                            // The error message itself is parsed into responseType. A null result,
                            // for example from a null message, is replaced by an empty BaseModel.
                            BaseModel responseModel = new Gson().fromJson(error.getMessage(), responseType);
                            callback.onFailure(responseModel != null ? responseModel : new BaseModel(), error.getLocalizedMessage());
                        } catch (JsonSyntaxException e) {
                            Gugugu.e(tag, "解析Json失败:" + e.getMessage());
                            // Error text that is not JSON yields an empty model plus the raw
                            // message.
                            callback.onFailure(new BaseModel(), error.getMessage());
                        }
                    }
                }
            });
            Gugugu.d(tag, "设置超时时间:" + timeout);
            // For example, a timeout of 5000 gives 5000 ms for the first attempt. Volley's default
            // retry count and backoff multiplier decide any further attempts.
            strReq.setRetryPolicy( new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Stored before queueing, so a cancelRequest issued right after this call can find the
            // request.
            mRequestMap.put(reqTag, strReq);
            mQueue.add(strReq);
        } else {
            BaseModel model = new BaseModel();
            model.setCode(String.valueOf(GullinkambiConstant.HTTP_NO_NETWORK));
            model.setMessage("无网络，请检查你的网络设置");
            if (callback != null) {
                // An empty string is passed as the raw text because there is no server reply; the
                // reason is in the model's message.
                callback.onFailure(model, "");
            }
        }
    }

    /**
     * Untyped GET. The reply is not parsed, and the code is left unset in both branches.
     */
    public void get(String url, final BaseCallBack callback, int timeout, final String reqTag) {
        if (isConnected()) {
            printParams(url, null);
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mRequestMap.remove(reqTag);
                    Gugugu.d(tag, "服务器返回:" + response);
                    if (callback != null) {
                        BaseModel responseModel = new BaseModel();
                        // The whole body is placed in the message field for the caller to
                        // interpret.
                        responseModel.setMessage(response);
                        callback.onSuccess(responseModel, response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRequestMap.remove(reqTag);
                    Gugugu.e(tag, "服务器返回:" + error.getMessage());
                    if (callback != null) {
                        BaseModel responseModel = new BaseModel();
                        // The message may be null when Volley gives none.
                        responseModel.setMessage(error.getMessage());
                        callback.onFailure(responseModel, error.getMessage());
                    }
                }
            });
            Gugugu.d(tag, "设置超时时间:" + timeout);
            strReq.setRetryPolicy( new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestMap.put(reqTag, strReq);
            mQueue.add(strReq);
        } else {
            BaseModel model = new BaseModel();
            model.setCode(String.valueOf(GullinkambiConstant.HTTP_NO_NETWORK));
            model.setMessage("无网络，请检查你的网络设置");
            if (callback != null) {
                callback.onFailure(model, "");
            }
        }
    }

    /**
     * POST 提交数据。
     *
     * @param url         URL。
     * @param params      Http 参数，封装于 BaseRequestParams 中。
     * @param callback    回调对象。
     * @param responseType 响应类型。
     * @param reqTag     请求的 Tag。
     */
    public void post(String url, final Type responseType, final BaseRequestParams params, final BaseCallBack callback, final String reqTag) {
        // Typed POST. No retry policy is set here, so Volley's per-request defaults apply rather
        // than a caller-chosen timeout.
        if (isConnected()) {
            printParams(url, params);
            StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mRequestMap.remove(reqTag);
                    Gugugu.d(tag, "服务器返回:" + response);
                    if (callback != null) {
                        try {
                            BaseModel responseModel = new Gson().fromJson(response, responseType);
                            callback.onSuccess(responseModel, response);
                        } catch (JsonSyntaxException e) {
                            Gugugu.e(tag, "解析Json失败:" + e.getMessage());
                            callback.onSuccess(new BaseModel(), response);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRequestMap.remove(reqTag);
                    Gugugu.e(tag, "网络请求错误码:" + error.getMessage());
                    if (callback != null) {
                        BaseModel responseModel = new BaseModel();
                        // Every Volley error, including HTTP error statuses, is reported with
                        // HTTP_UNABLE_CONNECT rather than the server's status code.
                        responseModel.setCode(String.valueOf(GullinkambiConstant.HTTP_UNABLE_CONNECT));
                        if (error.getMessage() != null) {
                            responseModel.setMessage(error.getMessage());
                        } else {
                            // Fallback text used when getMessage() returns null.
                            responseModel.setMessage("无法连接到服务器，请稍候重试");
                        }
                        // The raw-text argument stays as Volley gave it and may be null, even when
                        // the model carries the fallback message.
                        callback.onFailure(responseModel, error.getMessage());
                    }
                }
            }) {
                // Volley calls getParams when it builds the POST body and form-encodes the map.
                // The params are therefore read at send time, not when post is called.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params.getParams();
                }
            };
            mRequestMap.put(reqTag, postRequest);
            mQueue.add(postRequest);
        } else {
            BaseModel model = new BaseModel();
            model.setCode(String.valueOf(GullinkambiConstant.HTTP_NO_NETWORK));
            model.setMessage("无网络，请检查你的网络设置");
            if (callback != null) {
                callback.onFailure(model, "");
            }
        }
    }

    /**
     * POST 提交数据。（以 Message 类方式解析服务器返回）
     *
     * @param url       URL。
     * @param params    要提交的 POST 数据。
     * @param callback  回调对象。
     * @param reqTag    请求的 TAG。
     */
    public void post(String url, final BaseRequestParams params, final BaseCallBack callback, final String reqTag) {
        // Raw POST: the body is delivered unparsed in the model's message.
        if (isConnected()) {
            // Drops any earlier map entry for this tag before the new request is stored. The
            // earlier request is not cancelled, only forgotten by the map.
            mRequestMap.remove(reqTag);
            printParams(url, params);
            StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mRequestMap.remove(reqTag);
                    Gugugu.d(tag, "服务器返回:" + response);
                    if (callback != null) {
                        try {
                            BaseModel responseModel = new BaseModel();
                            // Nothing here parses JSON; the body goes into the message as it is.
                            responseModel.setMessage(response);
                            callback.onSuccess(responseModel, response);
                        } catch (JsonSyntaxException e) {
                            Gugugu.e(tag, "解析Json失败:" + e.getMessage());
                            callback.onSuccess(new BaseModel(), response);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRequestMap.remove(reqTag);
                    Gugugu.e(tag, "网络请求错误码:" + error.getMessage());
                    if (callback != null) {
                        BaseModel responseModel = new BaseModel();
                        responseModel.setCode(String.valueOf(GullinkambiConstant.HTTP_UNABLE_CONNECT));
                        if (error.getMessage() != null) {
                            responseModel.setMessage(error.getMessage());
                        } else {
                            responseModel.setMessage("无法连接到服务器，请稍候重试");
                        }
                        callback.onFailure(responseModel, error.getMessage());
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params.getParams();
                }
            };
            mRequestMap.put(reqTag, postRequest);
            mQueue.add(postRequest);
        } else {
            BaseModel model = new BaseModel();
            model.setCode(String.valueOf(GullinkambiConstant.HTTP_NO_NETWORK));
            model.setMessage("无网络，请检查你的网络设置");
            if (callback != null) {
                callback.onFailure(model, "");
            }
        }
    }

    /**
     * 取消请求。
     *
     * @param requestTag 请求的TAG。
     */
    public void cancelRequest(String requestTag) {
        // containsKey separates an unknown tag, which is only logged, from a known one.
        if (mRequestMap.containsKey(requestTag)) {
            StringRequest request = mRequestMap.remove(requestTag);
            // Guards against a null value stored under the tag.
            if (request != null) {
                Gugugu.d(tag, "取消请求:" + requestTag);
                // After cancel, Volley delivers no response to the listeners, which is why the
                // entry is removed here instead of by them.
                request.cancel();
            }
        } else {
            Gugugu.d(tag, "找不到对应的TAG:" + requestTag);
        }
    }

    /**
     * 在控制台以 Log 形式输出请求网址及参数。
     *
     * @param url    服务器 URL。
     * @param params Http 参数。
     */
    private void printParams(String url, BaseRequestParams params) {
        // Both GET methods pass null here, so only the URL is logged for them.
        if (params != null) {
            // For example, url "u" with params {id=7} logs "请求的URL为:u => {id=7}". The part after
            // "=>" follows the map's toString.
            String msg = String.format("请求的URL为:%s => %s", url, params.getParams().toString());
            Gugugu.d(tag, msg);
        } else {
            Gugugu.d(tag, "请求的URL为:" + url);
        }
    }
}
