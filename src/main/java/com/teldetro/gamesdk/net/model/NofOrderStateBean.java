package com.teldetro.gamesdk.net.model;

/**
 * Answer of the order check: status 10 is paid.
 */
public class NofOrderStateBean {

    private int ret;
    private String msg;
    /**
     * Only meaningful when ret is 1; NofOrderStatesUtils.PAID holds the 10.
     */
    private int status;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
