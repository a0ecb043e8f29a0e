package com.teldetro.gamesdk.net.model;

/**
 * Welfare popup: img is shown after time seconds, and url is the page prefix (ending in ? or &)
 * that a click opens.
 */
public class NofWelfareBean {

    private int ret;
    private String msg;
    private String img;
    private String url;
    /**
     * Seconds, not milliseconds: multiply by 1000 before using it as a Handler delay.
     */
    private long time;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getImg() {
        return img;
    }

    /**
     * Parameters are appended right after this, so the separator must already end it.
     */
    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
