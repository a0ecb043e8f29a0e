package com.teldetro.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.teldetro.gamesdk.utils.NofLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's Application. It hands attachBaseContext, onCreate and onConfigurationChanged on to
 * the game's proxy, the class named by the meta-data NOF_GAME_APPLICATION.
 */
public class NofApplication extends Application {

    private final List<NofApplicationListener> listeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NofSDK.getInstance().setApplication(this);
        String proxy = NofSDK.getInstance().getSDKParams().getString("NOF_GAME_APPLICATION");
        if (proxy != null) {
            try {
                listeners.add((NofApplicationListener) Class.forName(proxy).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                NofLogUtils.e("game application " + proxy + ": " + e);
            }
        }
        for (NofApplicationListener listener : listeners) {
            listener.onNofProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (NofApplicationListener listener : listeners) {
            listener.onNofProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (NofApplicationListener listener : listeners) {
            listener.onNofProxyConfigurationChanged(newConfig);
        }
    }
}
