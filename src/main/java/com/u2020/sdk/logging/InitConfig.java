/*
 * Holds the SDK startup settings, built only through Builder. create(context) captures the
 * Context. The setters fill in identity and session fields, with defaults for channel, agent,
 * site, session skipping and session length. build() copies every field into a new InitConfig,
 * which offers getters only. setSessionTime is the only setter that validates its input.
 */
package com.u2020.sdk.logging;

import android.content.Context;

import com.u2020.sdk.logging.error.InitialException;

import java.util.concurrent.TimeUnit;

public class InitConfig {
    private int appId;
    private String appKey;
    private String appSecret;
    private String domain;
    private String platform;
    private int channel;
    private int agent;
    private int site;
    private boolean skipSession;
    private long sessionTime;
    /**
     * Always 30 seconds, taken from the builder's final field; no setter can change it.
     */
    @Deprecated
    private long intervalTime;
    private Context context;
    private Logger logger;


    /**
     * Private, so Builder.build is the only way to get an instance.
     */
    private InitConfig() {
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDomain() {
        return domain;
    }

    public String getPlatform() {
        return platform;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Defaults to true when the builder's skipSession is never called.
     */
    public boolean skipSession() {
        return skipSession;
    }

    /**
     * Given in seconds, and always a whole number of minutes between 60 and 300.
     */
    public long getSessionTime() {
        return sessionTime;
    }

    @Deprecated
    public long getIntervalTime() {
        return intervalTime;
    }

    public int getAgent() {
        return agent;
    }

    public int getSite() {
        return site;
    }

    public Logger getLogger() {
        return logger;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private int appId;
        private String appKey;
        private String appSecret;
        private String domain;
        private String platform;
        /**
         * Defaults used when the matching setter is never called: channel 1, agent and site
         * 100000.
         */
        private int channel = 1;
        private int agent = 100000;
        private int site = 100000;
        private boolean skipSession = true;
        private long sessionTime = TimeUnit.MINUTES.toSeconds(1);
        /**
         * 30000 ms converted to 30 seconds; the field is final, so every built config carries 30.
         */
        private final long intervalTime =
                TimeUnit.MILLISECONDS.toSeconds(30000);
        private Context context;
        private Logger logger;

        /**
         * Private, so create(context) is the entry point.
         */
        private Builder(Context context) {
            this.context = context;
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAgent(int agent) {
            this.agent = agent;
            return this;
        }

        public Builder setSite(int site) {
            this.site = site;
            return this;
        }

        public Builder skipSession(boolean skipSession) {
            this.skipSession = skipSession;
            return this;
        }

        /**
         * Takes seconds. The accepted range is 60 to 300 inclusive; anything outside it throws
         * InitialException from this call, before build.
         */
        public Builder setSessionTime(long sessionTime) {
            long minTime = TimeUnit.MINUTES.toSeconds(1);
            long maxTime = TimeUnit.MINUTES.toSeconds(5);
            if (sessionTime < minTime) {
                throw new InitialException(sessionTime + " too small(< 1min.)");
            } else if (sessionTime > maxTime) {
                throw new InitialException(sessionTime + " too large(> 5min.)");
            }
            // Integer division rounds down to whole minutes: 150 becomes 60 * (150 / 60) = 60 * 2
            // = 120, 299 becomes 240, and 60 and 300 stay unchanged.
            this.sessionTime = 60 * (sessionTime / 60);
            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Nothing is validated here: appId stays 0, and the key, secret, domain and platform stay
         * null if their setters were never called.
         */
        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.appId = this.appId;
            config.appKey = this.appKey;
            config.appSecret = this.appSecret;
            config.domain = this.domain;
            config.platform = this.platform;
            config.channel = this.channel;
            config.agent = this.agent;
            config.site = this.site;
            config.skipSession = this.skipSession;
            config.sessionTime = this.sessionTime;
            config.intervalTime = this.intervalTime;
            config.logger = this.logger;
            config.context = this.context;
            return config;
        }
    }
}
