/*
 * Keeps one company resource item's download status and byte counts up to date as download events
 * arrive. Status codes 0 to 3 are written into the item, which is also what the getters read back.
 * Failure, success and pause each remove the item's task from FileDownloadManager, using the key
 * from Tools.getFileKey. On success the downloaded file is moved into the company file folder
 * under that same key.
 */
package com.branefen.exhibitionIndustry.common;

import android.content.Context;
import android.widget.Toast;

import com.branefen.ddbox.appupdate.utils.Logger;
import com.branefen.exhibitionIndustry.application.MyApplication;
import com.branefen.exhibitionIndustry.component.downloadhelper.DownloadCallback;
import com.branefen.exhibitionIndustry.component.downloadhelper.FileDownloadManager;
import com.branefen.exhibitionIndustry.constants.AppConstants;

import java.io.File;

public class FileDownloadCallback implements DownloadCallback {

    /**
     * Status codes stored on the item: 0 not downloaded, 1 downloading, 2 paused, 3 finished.
     */
    private final int DOWNLOAD_NOT = 0;
    private final int DOWNLOAD_ING = 1;
    private final int DOWNLOAD_PAUSE = 2;
    private final int DOWNLOAD_OVER = 3;

    private Context mContext;
    private CompanyResourceItem resource;
    private String tag = FileDownloadCallback.class.getSimpleName();

    public FileDownloadCallback(CompanyResourceItem resource) {
        // Uses the application context, so the toast shown on failure does not need a live screen.
        this.mContext = MyApplication.getApplication();
        this.resource = resource;
    }

    public CompanyResourceItem getItem() {
        return resource;
    }

    public int getDownloadStatu() {
        return resource.getDownloadStatu();
    }

    public int getDownloadProgress() {
        return resource.getProgress();
    }

    @Override
    public void downloadFailure(String msg) {
        Logger.i(tag, msg);
        resource.setDownloadStatu(DOWNLOAD_NOT);
        Toast.makeText(mContext, resource.getAccessory().getFileName() + " 下载失败", Toast
                .LENGTH_SHORT).show();
        FileDownloadManager.getInstance().removeDownloadTask(Tools.getFileKey(mContext, resource));

    }

    @Override
    public void downloadSucess(String filePath) {
        Logger.i(tag, "下载成功");
        File file = new File(filePath);
        File newFile = new File(AppConstants.SDCARD_COMPANY_FILE_PATH + Tools.getFileKey(mContext, resource));
        // The item is marked finished only if the move to the company folder works; a failed
        // rename puts it back to not downloaded so it can be fetched again.
        resource.setDownloadStatu(file.renameTo(newFile) ? DOWNLOAD_OVER : DOWNLOAD_NOT);
        FileDownloadManager.getInstance().removeDownloadTask(Tools.getFileKey(mContext, resource));
    }

    @Override
    public void downloadStart() {
        Logger.i(tag, "下载开始");
        resource.setDownloadStatu(DOWNLOAD_ING);
    }

    @Override
    public void downloadPause() {
        // Only a downloading or already paused item becomes paused; a failed or finished item
        // keeps its status, but the task is removed in every case.
        if (resource.getDownloadStatu() != DOWNLOAD_NOT && resource.getDownloadStatu() != DOWNLOAD_OVER) {
            Logger.i(tag, "下载暂停");
            resource.setDownloadStatu(DOWNLOAD_PAUSE);
        }
        FileDownloadManager.getInstance().removeDownloadTask(Tools.getFileKey(mContext, resource));
    }

    @Override
    public void downloadProgress(String path, long progress, long totalBytesSize) {

        int pro = getProgress(progress, totalBytesSize);

        Logger.i(tag, "当前下载量" + progress + "   总共大小" + totalBytesSize + "   下载比例=" + pro);
        // A late progress event cannot revive a failed item, while a paused one goes back to
        // downloading.
        if (resource.getDownloadStatu() != DOWNLOAD_NOT) {
            resource.setDownloadStatu(DOWNLOAD_ING);
        }

        resource.setCurrentProgress(progress);
        resource.setTotalSize(totalBytesSize);
    }


    private int getProgress(long currentPro, long totalSize) {
        // Whole percent, truncated: 512 of 2048 bytes gives 0.25 × 100 = 25; a zero total gives 0
        // instead of dividing by zero.
        return totalSize == 0 ? 0 : (int) (((float) currentPro / (float) totalSize) * 100);
    }

}
