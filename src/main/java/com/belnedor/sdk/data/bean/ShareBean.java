/*
 * The server share fields are read-only, while the image Uri is attached afterwards by the caller
 * through its one setter.
 */
package com.belnedor.sdk.data.bean;

import android.net.Uri;

/**
 * 分享裂变信息（/api/common/getShareFissionInfo）；shareImageUri 是本地保存的二维码图片，不参与解析。
 */
public class ShareBean {

    private String qrcode_url;
    private int share_type;
    private String share_rule;
    private String share_url;
    /**
     * Marked transient so parsing and serialization skip it; it stays null until setShareImageUri
     * is called.
     */
    private transient Uri shareImageUri;

    public String getQrcode_url() {
        return qrcode_url;
    }

    public int getShare_type() {
        return share_type;
    }

    public String getShare_rule() {
        return share_rule;
    }

    public String getShare_url() {
        return share_url;
    }

    public Uri getShareImageUri() {
        return shareImageUri;
    }

    public void setShareImageUri(Uri shareImageUri) {
        this.shareImageUri = shareImageUri;
    }
}
