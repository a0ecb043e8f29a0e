/*
 * Maps the answer that lists the gift packs: ret and msg, then data, a list of packs. Each pack
 * carries an image address, a name, a detail text and a code, all as the answer sends them.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * The game's gift packs.
 */
public class NofGiftBean {

    private int ret;
    private String msg;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only getters exist, so a pack is filled only when the answer is read.
     */
    public static class DataBean {

        private String img;
        private String name;
        private String detail;
        private String code;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        public String getCode() {
            return code;
        }

        /**
         * The name, as the gift list shows it.
         */
        @Override
        public String toString() {
            // Returns null while name is unset.
            return name;
        }
    }
}
