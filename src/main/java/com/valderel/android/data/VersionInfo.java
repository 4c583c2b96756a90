/*
 * Read-only holder of the newest version's name, its change notes and its download address, each
 * field named after its JSON key.
 */
package com.valderel.android.data;

public class VersionInfo {
    private String version;//最新版本名
    private String version_content;//更新内容
    private String down_url;//下载地址

    public String getVersion() {
        return version;
    }

    public String getVersion_content() {
        return version_content;
    }

    public String getDown_url() {
        return down_url;
    }
}
