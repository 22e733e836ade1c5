package com.miletra.sg.api.response;

/**
 * An app version: the installed one, or the newest one the server offers with its download
 * address.
 */
public class VersionBean {

    private int versionCode;
    private String versionName;
    /** 下载地址*/
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
