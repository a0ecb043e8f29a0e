package com.u2020.sdk.logging.lifecycle;

/**
 * Told the upload result of a heartbeat: the JSON that HttpClient makes of the reply.
 */
public interface Callback {

    /**
     * result is a JSON string; parse it before reading fields.
     */
    void onHeartbeat(String result);
}
