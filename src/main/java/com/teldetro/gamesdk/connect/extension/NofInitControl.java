/*
 * Keeps one shared list of init listeners. When onInit or onInitConfig is called, it calls each
 * listener in the order it was added. The class has no remove method, so a listener stays
 * registered for the life of the instance.
 */
package com.teldetro.gamesdk.connect.extension;

import com.teldetro.gamesdk.net.model.NofConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners that the SDK has started and that the server config has come.
 */
public class NofInitControl {

    private static final NofInitControl instance = new NofInitControl();

    private final List<OnInitListener> listeners = new ArrayList<>();

    private NofInitControl() {
    }

    public static NofInitControl getInstance() {
        return instance;
    }

    /**
     * A duplicate add is ignored, so each listener hears each event once.
     */
    public void addOnInitListener(OnInitListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onInit() {
        for (OnInitListener listener : listeners) {
            listener.onInit();
        }
    }

    /**
     * The config bean is handed to every listener as it came, null included.
     */
    public void onInitConfig(NofConfigBean configBean) {
        for (OnInitListener listener : listeners) {
            listener.onInitConfig(configBean);
        }
    }

    public interface OnInitListener {
        void onInit();

        void onInitConfig(NofConfigBean configBean);
    }
}
