package me.solbelio.gullinkambi.Net.Base.Callback;

import me.solbelio.gullinkambi.Model.BaseModel;

/**
 * 网络请求回调
 */
public interface BaseCallBack {
    /**
     * Receives the parsed model together with the raw response text.
     */
    void onSuccess(BaseModel model, String response);

    void onFailure(BaseModel model, String message);

    void onProgress(int progress);
}
