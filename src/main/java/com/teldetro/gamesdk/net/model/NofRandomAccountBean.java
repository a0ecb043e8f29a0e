/*
 * Maps the answer that hands out a generated account: ret and msg, plus its user name and
 * password.
 */
package com.teldetro.gamesdk.net.model;

public class NofRandomAccountBean {

    private int ret;
    private String msg;
    private String uname;
    private String pwd;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
