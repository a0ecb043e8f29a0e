package com.u2020.sdk.mc;

import java.util.Map;

/**
 * The channel ids that multi-channel packaging stamps into the APK; every other key of the stamp
 * is an extra.
 */
public class Channel {

    /**
     * Both ids are 0 when the stamp lacks them. As MCReader builds it, extraInfo holds every key
     * of the stamp, agentID and siteID included.
     */
    private final long agentID;
    private final long siteID;
    private final Map<String, Object> extraInfo;

    public Channel(long agentID, long siteID, Map<String, Object> extraInfo) {
        this.agentID = agentID;
        this.siteID = siteID;
        this.extraInfo = extraInfo;
    }

    public long getAgentID() {
        return agentID;
    }

    public long getSiteID() {
        return siteID;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
