package com.teldetro.gamesdk.utils.oaid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.u2020.sdk.logging.util.OaidHelper;

/**
 * The SDK's OAID, read through the analytics SDK's OaidHelper.
 */
public class NofOaidHelper {

    private static final NofOaidHelper instance = new NofOaidHelper();

    /**
     * One OaidHelper serves both init and getOaid, so what init preloads sits on the object
     * getOaid reads.
     */
    private final OaidHelper oaidHelper = new OaidHelper();

    private NofOaidHelper() {
    }

    public static NofOaidHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        oaidHelper.preloadOaid(context);
    }

    /**
     * Reads the OAID off the main thread, where it may wait for the device, and tells the updater
     * on the main thread.
     */
    public void getOaid(final Application application, final AppIdsUpdater updater, ClassLoader classLoader) {
        // The handler is made on the caller's thread but bound to the main looper, so getOaid may
        // be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts a new thread, where fetch may block without holding up the
                // caller.
                final String oaid = oaidHelper.fetch(application).oaid;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updater.onIdsAvalid(oaid);
                    }
                });
            }
        }, "nof-oaid").start();
    }
}
