/*
 * Adapts a server update response to UpdateModel: every getter reads only the first bean's
 * new-version data, and isNewVersion needs setLocalVersion called first.
 */
package com.branefen.exhibitionIndustry.modules.profile.model;

import com.branefen.core_architecture.component.http.BaseEntity;

import java.util.List;

import me.solbelio.gullinkambi.Update.Model.UpdateModel;

public class AppUpdateModel extends BaseEntity implements UpdateModel {

    private List<AppUpdateBean> list = null;
    /**
     * -1 means unset; isNewVersion throws until a real code is stored.
     */
    private int localVersion = -1;

    public List<AppUpdateBean> getList() {
        return list;
    }

    public void setList(List<AppUpdateBean> list) {
        this.list = list;
    }
    @Override
    public String getTitle() {
        return "发现新版本！";
    }

    @Override
    public String getDescription() {
        // Requires a non-empty list; index 0 is read directly.
        return list.get(0).getNewVersion().getVersionDesc();
    }

    @Override
    public String getDownloadUrl() {
        return list.get(0).getNewVersion().getDownloadUrl();
    }

    @Override
    public boolean isNewVersion() {
        if (localVersion == -1) throw new IllegalStateException("本地Code不能为-1!");
        if (list.isEmpty()) return false;
        // Server code 12 against local 11 gives true; equal codes give false.
        return list.get(0).getNewVersion().getVersionCode() > localVersion;
    }

    @Override
    public boolean isForce() {
        // Only the integer 1 marks a forced update.
        return list.get(0).getNewVersion().isForce() == 1;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }
}
