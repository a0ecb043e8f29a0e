/*
 * Hands out one UrlRequest per request type, built on first use and cached in a synchronized map,
 * and stamps it with the current host and a path on every call. The host starts as the configured
 * domain, or the built-in default when none is set, and toggleHost switches between the two.
 * Requests are shared per type, so each call overwrites the host and path seen by every holder of
 * that object.
 */
package com.u2020.sdk.logging.task.http;

import android.text.TextUtils;

import com.u2020.sdk.logging.facade.ParamCache;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.util.LazySingleton;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestManager implements UrlRequestBuilder.RequestFactory
{
    private static LazySingleton<HttpRequestManager> INSTANCE_HOLDER = new LazySingleton<HttpRequestManager>()
    {
        @Override
        protected HttpRequestManager create()
        {
            return new HttpRequestManager();
        }
    };
    private final Map<String, UrlRequest> requests = Collections.synchronizedMap(new HashMap<String, UrlRequest>());
    private volatile String host;

    private HttpRequestManager()
    {
        // An empty or null domain falls back to the default host.
        host = TextUtils.isEmpty(SdkFacade.getDomain()) ? "logging.example" : SdkFacade.getDomain();
    }

    public static HttpRequestManager getInstance()
    {
        return INSTANCE_HOLDER.get();
    }

    @Override
    public UrlRequest createRequest(String type)
    {
        UrlRequest urlRequest = requests.get(type);
        if (urlRequest == null) {
            urlRequest = new DefaultRequestBuilder().withKey(type).withAppId(SdkFacade.getPlatform()).build();
            requests.put(type, urlRequest);
        }
        // Uses the fixed encryptPath; createRequestWithPath differs only in taking the path from
        // the caller.
        urlRequest.setHost(host);
        urlRequest.setPath(ParamCache.Endpoints.encryptPath);
        return urlRequest;
    }

    @Override
    public UrlRequest createRequestWithPath(String type, String path)
    {
        UrlRequest urlRequest = requests.get(type);
        if (urlRequest == null) {
            urlRequest = new DefaultRequestBuilder().withKey(type).withAppId(SdkFacade.getPlatform()).build();
            requests.put(type, urlRequest);
        }
        urlRequest.setHost(host);
        urlRequest.setPath(path);
        return urlRequest;
    }

    @Override
    public void toggleHost()
    {
        // Moves to the domain only when the default is in use and a domain exists; any other call
        // returns to the default, so with no domain the host never leaves it.
        if ("logging.example".equals(host) && !TextUtils.isEmpty(SdkFacade.getDomain())) {
            host = SdkFacade.getDomain();
        } else {
            host = "logging.example";
        }
    }
}
