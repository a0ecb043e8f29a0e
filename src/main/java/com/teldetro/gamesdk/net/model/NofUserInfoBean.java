/*
 * Maps a user info answer: ret and msg, then data with three yes-or-no flags. Each flag reads
 * false until the answer sets it, since Java booleans start false.
 */
package com.teldetro.gamesdk.net.model;

public class NofUserInfoBean {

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

        private boolean regday;
        private boolean first_money;
        private boolean money;

        public boolean isRegday() {
            return regday;
        }

        public boolean isFirst_money() {
            return first_money;
        }

        public boolean isMoney() {
            return money;
        }
    }
}
