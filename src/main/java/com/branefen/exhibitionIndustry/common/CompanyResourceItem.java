/*
 * Describes one company resource file and tracks its download state. Byte counts set by the caller
 * feed a percentage, and only the first attached accessory is exposed.
 */
package com.branefen.exhibitionIndustry.common;

import java.util.List;

/**
 * desc : 企业资源文件的独立Item
 */
public class CompanyResourceItem {
    private String title;
    private long id;
    private List<CompanyResourceAccessory> accessory;
    /**
     * Starts at 0; this class stores other status values without interpreting them.
     */
    private int downloadStatu = 0;
    private long totalSize;//文件大小
    private long currentProgress;// 当前下载进度

    /**
     * Truncates toward zero, so 512 of 2048 bytes gives 0.25 and returns 25. A zero total returns
     * 0 instead of dividing by zero.
     */
    public int getProgress() {
        if (totalSize == 0) {
            return 0;
        } else {
            float f = (float) currentProgress / (float) totalSize;
            return (int) (f * 100);
        }
    }

    public int getDownloadStatu() {
        return downloadStatu;
    }

    public void setDownloadStatu(int downloadStatu) {
        this.downloadStatu = downloadStatu;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    /**
     * Returns null when the list is null or empty, otherwise element 0.
     */
    public CompanyResourceAccessory getAccessory() {
        if (accessory != null && accessory.size() > 0) {
            return accessory.get(0);
        } else {
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
