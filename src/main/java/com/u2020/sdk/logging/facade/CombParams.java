/*
 * Shared key-value parameters: read them as a map, or add one entry or many.
 */
package com.u2020.sdk.logging.facade;

import java.util.Map;

public interface CombParams {
    Map<String, Object> getParams();

    void putParam(String key, Object param);

    void putAllParams(Map<String, Object> params);
}
