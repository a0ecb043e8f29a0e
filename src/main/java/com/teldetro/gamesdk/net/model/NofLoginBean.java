/*
 * Maps a login or register answer: ret and msg, whether the account is new, its uid, name and
 * session id, and three status flags. bindPhone, fcm and is_email have setters, so other code can
 * mark the stored account as bound or verified without asking the server again.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of a login or register call, kept in NofBaseInfo.loginBean while logged in.
 */
public class NofLoginBean {

    private int ret;
    private String msg;
    private int isnew;
    private String uid;
    private String uname;
    private String sessionid;
    /**
     * 1 means a phone is bound; NofNormal.bindTel asks for one on any other value.
     */
    private int bindPhone;
    /**
     * 1 means real-name verification is done; NofNormal.bindName asks for it on any other value.
     */
    private int fcm;
    private int is_email;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getIsnew() {
        return isnew;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public int getFcm() {
        return fcm;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public int getIs_email() {
        return is_email;
    }

    public void setIs_email(int is_email) {
        this.is_email = is_email;
    }
}
