package com.brasavel.capsule.bean;

/**
 * CHECK_UPDATE result: status 0 means up to date, any other value is passed to the update
 * dialog; download is the package URL and content the release notes.
 */
public class CheckUpdateBean {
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
