/*
 * Read-only chat record; msgType is an int code left uninterpreted here, and msgTime is a long
 * that nothing here converts.
 */
package com.brasavel.capsule.bean;

/**
 * Chat message sent to a holder or a friend
 */
public class ChatMsgBean {
    private String from;
    private String to;
    private int msgType;
    private String msg;
    private long msgTime;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMsg() {
        return msg;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
