package com.teldetro.gamesdk.net.model;

/**
 * A saved account: u the account name, p its password.
 */
public class NofLoginInfoBean {

    private String u;
    /**
     * Both fields are fixed at construction; there are no setters.
     */
    private String p;

    public NofLoginInfoBean(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }
}
