/*
 * Holds the parts of a request address and joins them in toString; subclasses decide how setHost
 * stores the host.
 */
package com.u2020.sdk.logging.task.http;

public abstract class UrlRequest {
    protected String key;
    protected String appId;
    protected String path;
    protected String host;
    @Deprecated
    protected String legacyField;

    protected UrlRequest() {
    }

    @Deprecated
    public void setLegacyField(String key) {
        this.legacyField = key;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public abstract void setHost(String host);

    @Override
    public String toString() {
        return String.format("http://%s/%s/%s/%s", this.host, this.appId, this.key, this.path);
    }
}
