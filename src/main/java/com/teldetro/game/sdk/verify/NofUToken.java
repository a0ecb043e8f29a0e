package com.teldetro.game.sdk.verify;

/**
 * The login token: who logged in (userID, the SDK's account name and the display name) and the
 * token that the game's page takes as its session id. A token made with no arguments is a failed
 * login.
 */
public class NofUToken {

    /**
     * suc is true only through the four-argument constructor and nothing changes it later, so a
     * token's success is fixed when it is made.
     */
    private boolean suc;
    private String userID;
    private String sdkUsername;
    private String username;
    private String token;

    public NofUToken() {
    }

    public NofUToken(String userID, String sdkUsername, String username, String token) {
        this.suc = true;
        this.userID = userID;
        this.sdkUsername = sdkUsername;
        this.username = username;
        this.token = token;
    }

    /**
     * NofSDK keeps a token only when this is true.
     */
    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "NofUToken{suc=" + suc + ", userID=" + userID + ", sdkUsername=" + sdkUsername
                + ", username=" + username + ", token=" + token + "}";
    }
}
