/*
 * Maps the answer that lists the identity document kinds: error, msg and ret at the top, and data
 * as a list of entries. Each entry pairs a numeric type_id with its display name type_name.
 * Because toString returns type_name, the list can be handed straight to a widget that prints each
 * item.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * The kinds of identity document that real-name verification takes.
 */
public class NofFcmBean {

    private int error;
    private String msg;
    private int ret;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The setters let code build or change an entry after the answer is read.
     */
    public static class DataBean {

        private int type_id;
        private String type_name;

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        /**
         * The name, as the spinner that lists the kinds shows it.
         */
        @Override
        public String toString() {
            // Returns null while type_name is unset.
            return type_name;
        }
    }
}
