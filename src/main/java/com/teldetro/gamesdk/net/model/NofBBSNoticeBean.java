package com.teldetro.gamesdk.net.model;

/**
 * Unread forum notices: msg is "OK" on success and data.total the count as text.
 */
public class NofBBSNoticeBean {

    /**
     * Success shows here as the text "OK"; this answer has no ret code to check.
     */
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Held as text, just as it arrives, not as a number.
         */
        private String total;

        public String getTotal() {
            return total;
        }
    }
}
