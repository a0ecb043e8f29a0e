package com.teldetro.gamesdk.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; putting a key again replaces its value.
 */
public class NofHttpParams {

    /**
     * LinkedHashMap keeps put order, and encode writes keys in that order.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * This is the live map, so changes made through it show in later encode calls.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The parameters as application/x-www-form-urlencoded text; a null value is sent empty.
     */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // "&" goes only between pairs: a=1 then b=2 gives "a=1&b=2".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder writes a space as "+" and "&" as "%26", so values can't break the
                // pair format.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
