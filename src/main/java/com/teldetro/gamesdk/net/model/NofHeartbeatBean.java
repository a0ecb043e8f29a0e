package com.teldetro.gamesdk.net.model;

/**
 * Answer of the heartbeat: data.online 0 means the account has to go offline, for data.reason.
 */
public class NofHeartbeatBean {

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

        /**
         * 0 means go offline, so an answer missing this field also reads as offline.
         */
        private int online;
        private String reason;

        public int getOnline() {
            return online;
        }

        /**
         * Only worth reading when online is 0.
         */
        public String getReason() {
            return reason;
        }
    }
}
