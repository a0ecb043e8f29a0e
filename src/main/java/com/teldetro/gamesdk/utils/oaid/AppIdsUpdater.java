package com.teldetro.gamesdk.utils.oaid;

/**
 * Told the device's OAID, "" when it has none.
 */
public interface AppIdsUpdater {

    /**
     * Called on the main thread when the call comes through NofOaidHelper.getOaid.
     */
    void onIdsAvalid(String oaid);
}
