package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * The answer of GET_QR_CODE_2: the watch's IMEI and the bind code its QR code carries.
 */
public class QRCodeInfo implements Serializable {
    private String imei;
    private String bindCode;

    public String getImei() {
        return imei;
    }

    public String getBindCode() {
        return bindCode;
    }
}
