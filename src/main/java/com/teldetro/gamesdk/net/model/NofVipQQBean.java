/*
 * Maps an answer carrying ret, msg and a qq value as text.
 */
package com.teldetro.gamesdk.net.model;

public class NofVipQQBean {

    private int ret;
    private String msg;
    private String qq;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getQq() {
        return qq;
    }
}
