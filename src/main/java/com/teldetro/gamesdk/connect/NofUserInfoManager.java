/*
 * Keeps the logged-in account's flags in step with account changes and passes each change on. One
 * shared instance holds the listener list. onUserInfoChanged first sets the matching flag on
 * NofBaseInfo.loginBean, if there is one, and then calls every listener with the same action and
 * args.
 */
package com.teldetro.gamesdk.connect;

import java.util.ArrayList;
import java.util.List;

/**
 * Records account changes on the logged-in account and tells the listeners.
 */
public class NofUserInfoManager {

    /**
     * Only these three action codes set a flag. Any other code, such as 3, still reaches the
     * listeners unchanged.
     */
    public static final int PHONE_BOUND = 1;
    public static final int REAL_NAME_VERIFIED = 2;
    public static final int EMAIL_BOUND = 4;

    private static final NofUserInfoManager instance = new NofUserInfoManager();

    private final List<NofUserInfoChangeListener> listeners = new ArrayList<>();

    private NofUserInfoManager() {
    }

    public static NofUserInfoManager getInstance() {
        return instance;
    }

    /**
     * A listener that is already in the list is not added again, so it is called once per change.
     */
    public void addUserInfoChangeListener(NofUserInfoChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUserInfoChangeListener(NofUserInfoChangeListener listener) {
        listeners.remove(listener);
    }

    public void onUserInfoChanged(int action, String... args) {
        // With no logged-in account, no flag is set but the listeners are still told.
        if (NofBaseInfo.loginBean != null) {
            if (action == PHONE_BOUND) {
                NofBaseInfo.loginBean.setBindPhone(1);
            } else if (action == REAL_NAME_VERIFIED) {
                NofBaseInfo.loginBean.setFcm(1);
            } else if (action == EMAIL_BOUND) {
                NofBaseInfo.loginBean.setIs_email(1);
            }
        }
        // The loop runs over a copy, so a listener that removes itself or adds another during its
        // callback does not disturb it.
        for (NofUserInfoChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUserInfoChanged(action, args);
        }
    }
}
