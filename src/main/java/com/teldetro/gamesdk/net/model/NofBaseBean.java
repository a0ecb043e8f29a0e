package com.teldetro.gamesdk.net.model;

/**
 * The plain answer of a server call: ret 1 is success, msg the text to show.
 */
public class NofBaseBean {

    private int error;
    private String msg;
    /**
     * Compare with 1 for success; any other value means msg holds the reason.
     */
    private int ret;
    /**
     * Only this session id comes back beside the result fields.
     */
    private String sessionid;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getSessionid() {
        return sessionid;
    }
}
