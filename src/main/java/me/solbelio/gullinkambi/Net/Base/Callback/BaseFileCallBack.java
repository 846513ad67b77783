package me.solbelio.gullinkambi.Net.Base.Callback;

import me.solbelio.gullinkambi.Net.Base.Model.BaseFileDownModel;

/**
 * 文件下载回调
 */
public interface BaseFileCallBack {
    void onDownloadStart(BaseFileDownModel model);

    void onDownloadCancel(BaseFileDownModel model);

    void onDownloadFailure(BaseFileDownModel model);

    void onDownloadSuccess(BaseFileDownModel model);

    /**
     * Progress is reported as a value out of max.
     */
    void onProgressUpdate(int progress, int max);
}
