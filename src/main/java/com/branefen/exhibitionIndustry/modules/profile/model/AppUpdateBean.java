/*
 * Update-check data: an optional nested NewVersion with a description, download URL, target
 * version code and a force flag. Unlike the response models, it does not extend BaseEntity.
 */
package com.branefen.exhibitionIndustry.modules.profile.model;

/**
 * 版本更新信息
 */
public class AppUpdateBean {

    private NewVersion newVersion;

    public NewVersion getNewVersion() {
        return newVersion;
    }

    public static class NewVersion {

        private String versionDesc;

        private String downloadUrl;

        private int versionCode;

        /**
         * 1为强制更新
         */
        private int isForce;

        public String getVersionDesc() {
            return versionDesc;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getVersionCode() {
            return versionCode;
        }

        /**
         * Returns the raw int, not a boolean, so callers compare it with 1.
         */
        public int isForce() {
            return isForce;
        }
    }
}
