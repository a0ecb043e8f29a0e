package com.teldetro.gamesdk.net.model;

/**
 * Answer of do=getprivkey: the session id and the RSA private key (pri_k2, Base64 PKCS#8).
 */
public class NofPrivateKeyBean {

    private int error;
    private String msg;
    private int ret;
    /**
     * The session id that comes back with the key.
     */
    private String sessionid;
    /**
     * Base64 text of a PKCS#8 key; it has to be decoded before a key is built from it.
     */
    private String pri_k2;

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

    public String getPri_k2() {
        return pri_k2;
    }
}
