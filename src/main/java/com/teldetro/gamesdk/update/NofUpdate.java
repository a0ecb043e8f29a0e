/*
 * Starts an update download. The builder collects a URL and a silence flag. download wraps them,
 * together with a new NofUpdateHttpServices, in a NofUpdateEntity, binds NofDownloadService, and
 * hands the entity to the service's binder once the connection is up. getContext returns the
 * activity that NofBaseInfo holds.
 */
package com.teldetro.gamesdk.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.update.entity.NofUpdateEntity;
import com.teldetro.gamesdk.update.proxy.NofUpdateHttpServices;
import com.teldetro.gamesdk.update.service.NofDownloadService;

/**
 * Downloads an update through NofDownloadService, which installs it when it is an APK.
 */
public class NofUpdate {

    /**
     * The game's activity, where the download shows its progress.
     */
    public static Context getContext() {
        return NofBaseInfo.getActivity();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String url;
        private boolean silence;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A silent download shows no progress dialog.
         */
        public Builder setSilence(boolean silence) {
            this.silence = silence;
            return this;
        }

        /**
         * Each call builds a fresh entity and binds again, so two calls start two separate
         * bindings.
         */
        public void download() {
            // url is not checked here, so an unset URL reaches the service as null.
            final NofUpdateEntity entity = new NofUpdateEntity(url, silence, new NofUpdateHttpServices());
            NofDownloadService.bindService(new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ((NofDownloadService.NofDownloadBinder) service).start(entity);
                }

                // Left empty, so a lost connection is not reported anywhere.
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            });
        }
    }
}
