/*
 * Maps the order request's answer: error, msg and ret at the top, with data carrying the new
 * order's ID and an ext text.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the order request. Its ret is text: callers compare it with "1".
 */
public class NofOrderIDBean {

    private int error;
    private String msg;
    /**
     * Being a String, it must be compared with equals, since == only tests whether two strings are
     * the same object.
     */
    private String ret;
    private DataBean data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderID;
        private String ext;

        public String getOrderID() {
            return orderID;
        }

        public String getExt() {
            return ext;
        }
    }
}
