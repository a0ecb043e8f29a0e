/*
 * Declares a fluent builder for UrlRequest and the RequestFactory contract, which
 * HttpRequestManager implements to create cached requests and switch hosts.
 */
package com.u2020.sdk.logging.task.http;

public abstract class UrlRequestBuilder
{
    public abstract UrlRequestBuilder withHost(String host);

    public abstract UrlRequestBuilder withKey(String key);

    public abstract UrlRequestBuilder withAppId(String appId);

    public abstract UrlRequestBuilder withPath(String path);

    public abstract UrlRequest build();

    public interface RequestFactory
    {
        UrlRequest createRequest(String type);

        UrlRequest createRequestWithPath(String type, String path);

        void toggleHost();
    }

}
