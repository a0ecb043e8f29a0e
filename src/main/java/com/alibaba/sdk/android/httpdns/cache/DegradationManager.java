/*
 * Chooses a resolver from a three-step state: the HTTP resolver serves in NORMAL and PRE_DISABLE,
 * and the fallback resolver serves only in DISABLE.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;

public class DegradationManager implements DegradeStrategy {

    private Resolver httpResolver;

    private Resolver fallbackResolver;

    private State state = State.NORMAL;

    /**
     * Both resolvers receive this manager as their DegradeStrategy.
     */
    public DegradationManager(HttpDnsConfig config) {
        httpResolver = new HttpResolver(config, this);
        fallbackResolver = new FallbackResolver(config, this);
    }

    public Resolver getResolver() {
        switch (state) {
            case DISABLE:
                return fallbackResolver;
            case NORMAL:
            case PRE_DISABLE:
            default:
                return httpResolver;
        }
    }

    /**
     * Each call moves one step down, so two calls from NORMAL are needed before the fallback
     * resolver is returned; in DISABLE a call changes nothing.
     */
    @Override
    public void degrade() {
        switch (state) {
            case NORMAL:
                state = State.PRE_DISABLE;
                break;
            case PRE_DISABLE:
                state = State.DISABLE;
                break;
        }
    }

    @Override
    public void recover() {
        state = State.NORMAL;
    }


    /**
     * Unlike recover, this also resets the fallback resolver.
     */
    public void reset() {
        state = State.NORMAL;
        fallbackResolver.reset();
    }

    enum State {
        NORMAL,
        PRE_DISABLE,
        DISABLE
    }
}
