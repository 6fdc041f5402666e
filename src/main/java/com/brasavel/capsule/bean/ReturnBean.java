package com.brasavel.capsule.bean;

/**
 * One server reply: its code, its message and the payload, already parsed into the type that the
 * request's ApiEnum names.
 */
public class ReturnBean<T> {
    private String code;
    private String message;
    private T object;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
