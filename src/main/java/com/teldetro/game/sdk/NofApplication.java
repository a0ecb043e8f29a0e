/*
 * Starts the SDK at process start. attachBaseContext registers this application with NofSDK, which
 * the settings lookup needs, then builds the listener list: the extension first, then a proxy
 * created by reflection when NOF_GAME_APPLICATION names a class. onCreate starts analytics before
 * it forwards, so the reporters are registered before any listener's onCreate runs. Each hook
 * reaches the listeners in list order.
 */
package com.teldetro.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.connect.reporter.ComberReporter;
import com.teldetro.gamesdk.connect.reporter.NofEventReporter;
import com.teldetro.gamesdk.connect.reporter.ThirdPayReporter;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.InitConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's Application. It starts the analytics SDK, and hands attachBaseContext, onCreate and
 * onConfigurationChanged on to the SDK's extension and to the game's proxy, the class named by
 * the meta-data NOF_GAME_APPLICATION.
 */
public class NofApplication extends Application {

    /**
     * Filled once in attachBaseContext; its order is the order every forwarded hook uses.
     */
    private final List<NofApplicationListener> listeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come before getSDKParams, which reads meta-data through the application set here.
        NofSDK.getInstance().setApplication(this);
        listeners.add(NofExtensionFunc.getInstance());
        String proxy = NofSDK.getInstance().getSDKParams().getString("NOF_GAME_APPLICATION");
        if (proxy != null) {
            try {
                // The named class needs an accessible no-argument constructor; if loading or
                // constructing it fails, the error is logged and only the extension receives the
                // hooks.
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
        initAnalytics();
        for (NofApplicationListener listener : listeners) {
            listener.onNofProxyCreate();
        }
    }

    /**
     * Starts the analytics SDK with the COMBER_* meta-data and hands the SDK's events on to it, and
     * the pay results to the ad channel named by NOF_AD_CHANNEL.
     */
    private void initAnalytics() {
        NofSDKParams params = NofSDK.getInstance().getSDKParams();
        try {
            // Missing keys fall back through NofSDKParams to the Bundle defaults: getInt gives 0,
            // getBoolean false and getString null.
            ComberAgent.init(InitConfig.Builder.create(this)
                    .setAppId(params.getInt("COMBER_APP_ID"))
                    .setAppKey(params.getString("COMBER_APP_KEY"))
                    .setAppSecret(params.getString("COMBER_APP_SECRET"))
                    .setDomain(params.getString("COMBER_DOMAIN"))
                    .setPlatform(params.getString("COMBER_PLATFORM"))
                    .skipSession(params.getBoolean("COMBER_SKIP_SESSION"))
                    .build());
        } catch (RuntimeException e) {
            // A failed analytics start is only logged; the reporters below are still registered.
            NofLogUtils.e("analytics init failed: " + e);
        }
        NofEventReporter.getInstance().addReporter(new ComberReporter());
        String adChannel = params.getString("NOF_AD_CHANNEL");
        // getString turns any meta-data type into text, so a numeric channel value such as 7 is
        // passed as "7".
        if (adChannel != null) {
            NofEventReporter.getInstance().addReporter(new ThirdPayReporter(adChannel));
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
