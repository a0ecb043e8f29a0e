/*
 * Maps the answer of a login gift: ret and msg, then data with that gift's image address and its
 * code.
 */
package com.teldetro.gamesdk.net.model;

public class NofLoginGiftBean {

    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String img;
        private String code;

        public String getImg() {
            return img;
        }

        public String getCode() {
            return code;
        }
    }
}
