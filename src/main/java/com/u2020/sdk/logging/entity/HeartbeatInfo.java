package com.u2020.sdk.logging.entity;

/**
 * The online session that the heartbeat reports. Times are in seconds.
 */
public class HeartbeatInfo {

    /** The heart token: a hash renewed every five minutes. */
    private String sign;
    /**
     * gcTime, reportTime and onlineTime are in seconds like the rest. The setters store values
     * unchecked.
     */
    private long gcTime;
    private long reportTime;
    private long onlineTime;
    /** The heartbeat's interval. */
    private long sessionTime;
    /** When a heartbeat was last received by the server. */
    private long heartbeatTime;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getGcTime() {
        return gcTime;
    }

    public void setGcTime(long gcTime) {
        this.gcTime = gcTime;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public long getHeartbeatTime() {
        return heartbeatTime;
    }

    public void setHeartbeatTime(long heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }
}
