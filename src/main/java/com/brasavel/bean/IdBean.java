package com.brasavel.bean;

/**
 * The id the server gives a new class schedule.
 */
public class IdBean {
    private int id;

    public int getId() {
        return id;
    }
}
