/*
 * Builds a fresh VersionBean on each call from the build's version code and name, with no download
 * address; App.initialize compares its code with the server's.
 */
package com.miletra.sg.system.sysupdate;

import com.miletra.sg.BuildConfig;
import com.miletra.sg.api.response.VersionBean;

/**
 * 当前安装的版本
 */
public class VersionManager {

    public static VersionBean getCurVersion() {
        VersionBean version = new VersionBean();
        version.setVersionCode(BuildConfig.VERSION_CODE);
        version.setVersionName(BuildConfig.VERSION_NAME);
        return version;
    }
}
