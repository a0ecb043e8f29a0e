package com.u2020.sdk.env.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.u2020.sdk.env.Tattoo;

/**
 * The environment check's service: its binder answers IACheck, safe being "not an emulator", and
 * kill stops the service.
 */
public class ACheckService extends Service {

    private final IACheck.Stub binder = new IACheck.Stub() {
        @Override
        public boolean isSafe() {
            // Answered in the service's process.
            return !Tattoo.isEmulator();
        }

        @Override
        public void kill() {
            // Tattoo.env calls this before unbinding.
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
