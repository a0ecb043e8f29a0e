/*
 * Keeps one shared list of auth listeners. onAuth hands the given token to each of them, in the
 * order they were added. The class has no remove method.
 */
package com.teldetro.gamesdk.connect.extension;

import com.teldetro.game.sdk.verify.NofUToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners the login token.
 */
public class NofOnAuthControl {

    private static final NofOnAuthControl instance = new NofOnAuthControl();

    private final List<OnAuthListener> listeners = new ArrayList<>();

    private NofOnAuthControl() {
    }

    public static NofOnAuthControl getInstance() {
        return instance;
    }

    /**
     * Adding the same listener twice keeps a single entry.
     */
    public void addOnAuthListener(OnAuthListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onAuth(NofUToken uToken) {
        for (OnAuthListener listener : listeners) {
            listener.onAuth(uToken);
        }
    }

    public interface OnAuthListener {
        void onAuth(NofUToken uToken);
    }
}
