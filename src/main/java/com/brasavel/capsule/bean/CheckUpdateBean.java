package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * The answer of CHECK_UPDATE: status 0 when the app is up to date, else the download
 * address and what is new.
 */
public class CheckUpdateBean implements Serializable {
    private int status;
    private String download;
    private String content;

    public int getStatus() {
        return status;
    }

    public String getDownload() {
        return download;
    }

    public String getContent() {
        return content;
    }
}
