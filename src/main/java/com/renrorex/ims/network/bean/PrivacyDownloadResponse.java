/*
 * A BaseResponse whose nested data holds a single download_url string. Callers must check data for
 * null before reading the URL.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class PrivacyDownloadResponse extends BaseResponse implements Serializable {
    private DownloadInfo data;

    public DownloadInfo getData() {
        return data;
    }

    public static class DownloadInfo implements Serializable {
        private String download_url;

        public String getDownload_url() {
            return download_url;
        }
    }
}
