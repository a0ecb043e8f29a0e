/*
 * Holds a server answer's result code ret and its message text msg.
 */
package com.teldetro.gamesdk.net.model;

public class NofAppControlBean {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
