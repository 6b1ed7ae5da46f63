/*
 * Read-only version record: version is an int, sdkversion a String and content a list of Strings.
 * Absent fields read 0 or null.
 */
package com.belnedor.sdk.data.bean;

import java.util.List;

/**
 * SDK 版本信息（/api/sdk/getSdkVersionInfo）：update_type 2 为强制更新，down_type 1 为应用内下载。
 */
public class UpdateBean {

    private int version;
    private String sdkversion;
    private List<String> content;
    /**
     * Only the values described above are named. Any other number is stored unchanged.
     */
    private int update_type;
    private int down_type;
    private String source_url;

    public int getVersion() {
        return version;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public List<String> getContent() {
        return content;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public int getDown_type() {
        return down_type;
    }

    public String getSource_url() {
        return source_url;
    }
}
