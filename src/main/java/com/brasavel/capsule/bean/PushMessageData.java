/*
 * Carries one push message about a watch: the member and watch ids, its type code, place and time
 * strings, text and a few flags. DBAdapter keeps the whole object as JSON and copies holderId,
 * messageId, type and date into columns. Its duplicate check, read marking and address update
 * match rows on those columns. datatime takes the place of date only in the address update, when
 * date is null. The static isSaveMsg is a fixed list of type codes and does not depend on any
 * instance.
 */
package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * Push message of a holder
 */
public class PushMessageData implements Serializable {
    /**
     * Together with holderId, type and date, this forms the key that DBAdapter.isHasPushMessage
     * uses to tell whether a message is already stored.
     */
    private long messageId;
    private long memberId;
    private long holderId;
    private String imei;
    /**
     * Stored in its own column and compared in the duplicate check, so two messages with the same
     * id but different types count as different.
     */
    private int type;
    private String name;
    private String address;
    /**
     * DBAdapter.updateMessageAdress matches on this value only when date is null.
     */
    private String datatime;
    /**
     * Copied into the date column. Null is kept as SQL NULL and matched with IS NULL, so messages
     * without a date can still be found.
     */
    private String date;
    private String latitude;
    private String longitude;
    private String msg;
    private String sim;
    private String adminMobile;
    private String memberMobile;
    private String tapeurl;
    private String fullTapUrl;
    private int ispush;
    /**
     * The stored JSON keeps this value, but unread counts and read marking use DBAdapter's
     * separate is_read column, which savePushData always starts at 0.
     */
    private int isRead;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getHolderId() {
        return holderId;
    }

    public void setHolderId(long holderId) {
        this.holderId = holderId;
    }

    public String getImei() {
        return imei;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setAdminMobile(String adminMobile) {
        this.adminMobile = adminMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public void setTapeurl(String tapeurl) {
        this.tapeurl = tapeurl;
    }

    public void setFullTapUrl(String fullTapUrl) {
        this.fullTapUrl = fullTapUrl;
    }

    public void setIspush(int ispush) {
        this.ispush = ispush;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Returns true only for the eighteen codes listed (1, 4, 5, 12 to 15, 17 and 19 to 28) and
     * false for every other value. For example, isSaveMsg(13) is true and isSaveMsg(16) is false.
     */
    public static boolean isSaveMsg(int cmd) {
        switch (cmd) {
            case 1:
            case 4:
            case 5:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return true;
            default:
                return false;
        }
    }
}
