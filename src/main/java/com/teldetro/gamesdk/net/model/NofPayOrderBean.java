package com.teldetro.gamesdk.net.model;

/**
 * Answer of the pay request: the order, and the page or token that pays it.
 */
public class NofPayOrderBean {

    /**
     * This answer has no ret, so no result code can be read from it.
     */
    private String msg;
    private String orderid;
    private String pay_url;
    /**
     * Comes back alongside pay_url; either may be null.
     */
    private String token_id;

    public String getMsg() {
        return msg;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getToken_id() {
        return token_id;
    }
}
