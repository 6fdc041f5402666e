/*
 * Read-only record of one WiFi network stored on a watch (id, SSID and password), filled by
 * reflection because it has no setters.
 */
package com.brasavel.capsule.bean;

/**
 * WiFi network saved on a holder
 */
public class WiFiInfo {
    private long wifiId;
    private String ssid;
    private String password;

    public long getWifiId() {
        return wifiId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
