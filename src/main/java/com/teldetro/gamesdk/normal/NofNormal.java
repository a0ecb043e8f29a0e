package com.teldetro.gamesdk.normal;

import com.teldetro.game.sdk.NofSDK;

/**
 * The SDK's settings and checks that several parts share.
 */
public class NofNormal {

    private static final NofNormal instance = new NofNormal();

    private NofNormal() {
    }

    public static NofNormal getInstance() {
        return instance;
    }

    /**
     * The HTTP DNS account (NOF_ALI_ACCOUNT_ID in the meta-data).
     */
    public String aliAccountID() {
        return NofSDK.getInstance().getSDKParams().getString("NOF_ALI_ACCOUNT_ID");
    }
}
