package com.teldetro.gamesdk.net.model;

/**
 * Answer of a channel's pay-info upload.
 */
public class NofLogSwitcher {

    /**
     * Only a result code and a message come back; nothing else of the upload returns.
     */
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
