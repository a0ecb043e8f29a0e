package com.teldetro.gamesdk.connect;

/**
 * Told when the account changes: 1 phone bound, 2 real name verified, 3 password reset, 4 email
 * bound.
 */
public interface NofUserInfoChangeListener {

    /**
     * args may be empty; what they hold depends on the action.
     */
    void onUserInfoChanged(int action, String... args);
}
