/*
 * Sends form POSTs and plain GETs through one Volley request queue, parses each text reply with
 * Gson into a BaseEntity of the caller's Type, and reports the outcome through
 * RequestResultCallBack. POSTs always go to ServerPort.SERVER_ADDRESS and are tagged with the
 * method string, and those tags are recorded so cancelAll can cancel POSTs that have not yet been
 * answered. The queue is created only by the Context constructor or by the first uploadAsyn call,
 * and httpPost and httpGet expect it to exist. Failures are reported as -2 when the network check
 * fails, -1 for a Volley error or an empty or non-JSON reply, and 500 for a server code of 500.
 */
package com.branefen.core_architecture.component.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.ServerPort;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 网络请求处理
 */

public class HttpRequest {

    private final String TAG = HttpRequest.class.getSimpleName();

    /**
     * Shared by every request from this instance; it stays null after the no-argument constructor
     * until uploadAsyn runs.
     */
    private RequestQueue mRequestQueue;
    /**
     * Holds tags of POSTs that were sent and not yet answered. A method sent twice appears twice,
     * and each reply removes one entry. GET requests are never recorded here.
     */
    private ArrayList<String> mRequestTagList;

    public HttpRequest(Context mcontext) {
        mRequestQueue = Volley.newRequestQueue(mcontext);
        mRequestTagList = new ArrayList<String>();
    }

    public HttpRequest() {
        mRequestTagList = new ArrayList<String>();
    }

    /**
     * 以表单上传(如Base64编码的图片)，请求队列在第一次调用时建立
     */
    public void uploadAsyn(Context mcontext, RequestParams params, String method, Type type,
                           RequestResultCallBack callback) {
        if (mRequestQueue == null) {
            // The application context is used so the long-lived queue does not hold on to the
            // caller's Activity.
            mRequestQueue = Volley.newRequestQueue(mcontext.getApplicationContext());
        }
        httpPost(mcontext, params.getBodyParams(), method, type, callback);
    }

    /**
     * The method argument does not change the URL. It only serves as the log key and the cancel
     * tag. timeOut is optional and only its first value is read.
     */
    public void httpPost(final Context mcontext,
                         final Map<String, String> params,
                         final String method,
                         final Type type,
                         final RequestResultCallBack callback,
                         int... timeOut) {

        if (ETools.checkNetworkEnable(mcontext)) {

            final String url = ServerPort.SERVER_ADDRESS;

            // This is recorded before sending so cancelAll can reach it. Both the success and the
            // error listener remove it again.
            mRequestTagList.add(method);

            // 参数打印,看一下传到服务器的参数
            String log = url + "?" + params.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(", ", "&");
            // Logs a readable form of the request. For example, a map printing as {a=1, b=2} logs
            // as url?{a=1&b=2}, because only square brackets are stripped and ", " becomes "&".
            Logger.i("请求服务器参数(请求数据) = >", log);

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mRequestTagList.remove(method);
                    Logger.i(TAG, "服务器返回:=> " + response);
                    BaseEntity baseEntity = parse(response, type);
                    // The checks run in this order: no parse result, then code 500, then a message
                    // containing "Invalid Session", and only then success. So a 500 reply is never
                    // checked for the session text.
                    if (callback != null) {
                        if (baseEntity == null) {// 空的或不是JSON的回答
                            callback.onFailure(-1, "服务不可用");
                        } else if (baseEntity.getCode() == 500) {
                            callback.onFailure(500, mcontext.getString(R.string.error_500));
                        } else {
                            if (baseEntity.getMessage() != null && baseEntity.getMessage().contains("Invalid Session")) {
                                callback.onFailure(baseEntity.getCode(),
                                        mcontext.getString(R.string.invalid_session));
                            } else {
                                callback.onSuccess(baseEntity, response);
                            }
                        }
                    } else {
                        Logger.e(TAG, "callback is null！");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRequestTagList.remove(method);
                    Logger.d(TAG, error.getLocalizedMessage());
                    if (callback != null) {
                        callback.onFailure(-1, "服务不可用");
                    }
                }
            }) {
                // 重写它的请求体，params来自外界传进来
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes this map as the POST body.
                    return params;
                }
            };

            // 超时时间设置
            if (timeOut != null && timeOut.length > 0 && timeOut[0] > 0) {
                Logger.i("zc", "超时时长设置为" + timeOut[0]);
                // Sets one attempt with no retries. For example, timeOut 15000 allows a single
                // 15-second attempt. Without a positive value, Volley's default policy applies.
                request.setRetryPolicy(new DefaultRetryPolicy(timeOut[0],
                        0,
                        1.0F));
            }

            // Uses the same string as the recorded tag, so cancel(method) and cancelAll find this
            // request.
            request.setTag(method);
            mRequestQueue.add(request);
        } else {
            if (callback != null) {
                // The -2 code lets callers tell a missing connection apart from the -1 server
                // failures.
                callback.onFailure(-2, "网络连接不成功");
            }
        }
    }

    /**
     * 解析服务器的回答；空的或不是JSON的回答为null，交给失败回调
     */
    private static BaseEntity parse(String response, Type type) {
        try {
            // Gson returns null for an empty reply and throws JsonSyntaxException for malformed
            // JSON. Both cases reach the caller as null.
            return new Gson().fromJson(response, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Takes a complete URL. The request carries no tag, and only a null parse result is treated as
     * failure, so 500 codes and session messages go to onSuccess.
     */
    public void httpGet(final Context mcontext,
                        String REQUESTURL,
                        final Type type,
                        final RequestResultCallBack callback,
                        int... timeOut) {

        if (ETools.checkNetworkEnable(mcontext)) {

            // 参数打印
            Logger.i("请求服务器参数(请求数据) = >", REQUESTURL);

            StringRequest request = new StringRequest(Request.Method.GET, REQUESTURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d(TAG, "服务器返回:=> " + response);
                    BaseEntity baseEntity = parse(response, type);
                    if (callback != null) {
                        if (baseEntity == null) {// 空的或不是JSON的回答
                            callback.onFailure(-1, "服务不可用");
                        } else {
                            callback.onSuccess(baseEntity, response);
                        }
                    } else {
                        Logger.e(TAG, "callback is null！");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.d(TAG, error.getLocalizedMessage());
                    if (callback != null) {
                        callback.onFailure(-1, "服务不可用");
                    }
                }
            });

            mRequestQueue.add(request);
        } else {
            if (callback != null) {
                callback.onFailure(-2, "网络连接不成功");
            }
        }
    }

    /**
     * Cancels each recorded POST tag. This does nothing if the queue was never created.
     */
    public void cancelAll() {
        if (mRequestQueue != null) {
            for (String tag : mRequestTagList) {
                Logger.d(TAG, "取消网络请求:" + tag);
                mRequestQueue.cancelAll(tag);
            }
        }
    }

    /**
     * Accepts any tag, including ones that are not in the recorded list.
     */
    public void cancel(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
