/*
 * Fills one UrlRequest, held for the builder's lifetime, through chained with-calls, and build
 * returns that same instance. Any with-call made after build therefore changes the object already
 * returned. The anonymous subclass overrides only setHost, which assigns host directly.
 */
package com.u2020.sdk.logging.task.http;

/**
 * Builds the upload URL http://host/appId/key/path.
 */
class DefaultRequestBuilder extends UrlRequestBuilder {

    private final UrlRequest request = new UrlRequest() {
        @Override
        public void setHost(String host) {
            this.host = host;
        }
    };

    @Override
    public UrlRequestBuilder withHost(String host) {
        request.setHost(host);
        return this;
    }

    @Override
    public UrlRequestBuilder withKey(String key) {
        request.setKey(key);
        return this;
    }

    @Override
    public UrlRequestBuilder withAppId(String appId) {
        request.setAppId(appId);
        return this;
    }

    @Override
    public UrlRequestBuilder withPath(String path) {
        request.setPath(path);
        return this;
    }

    @Override
    public UrlRequest build() {
        return request;
    }
}
