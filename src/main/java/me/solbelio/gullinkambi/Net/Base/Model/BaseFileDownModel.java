/*
 * Result of a file download: adds the source URL and the saved File to BaseModel's code and
 * message. All values are set from outside the class.
 */
package me.solbelio.gullinkambi.Net.Base.Model;

import java.io.File;

import me.solbelio.gullinkambi.Model.BaseModel;

/**
 * 文件下载的结果：下载地址与保存的文件
 */
public class BaseFileDownModel extends BaseModel {
    private String url;
    private File file;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
