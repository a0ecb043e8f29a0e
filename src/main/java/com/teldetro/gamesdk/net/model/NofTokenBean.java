package com.teldetro.gamesdk.net.model;

/**
 * Answer of the token call: the token that the game's page takes as its session id.
 */
public class NofTokenBean {

    private int ret;
    private String msg;
    private String token;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the field is missing from the answer; check ret before using it.
     */
    public String getToken() {
        return token;
    }
}
