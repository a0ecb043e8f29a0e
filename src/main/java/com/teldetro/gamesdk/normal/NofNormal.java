package com.teldetro.gamesdk.normal;

import android.content.Context;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.model.NofConfigBean;
import com.teldetro.gamesdk.view.NofViewControl;
import com.u2020.sdk.env.Tattoo;

/**
 * The SDK's settings and checks that several parts share: the device's flags, the debug switch,
 * and what the server config asks for after login.
 */
public class NofNormal {

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final NofNormal instance = new NofNormal();

    private NofNormal() {
    }

    public static NofNormal getInstance() {
        return instance;
    }

    /**
     * 1 on an emulator, else 0.
     */
    public int machineTag() {
        // Asked on every call; the result is not cached.
        return Tattoo.isEmulator() ? 1 : 0;
    }

    /**
     * 1 on a rooted device, else 0.
     */
    public int machineCrack() {
        return Tattoo.isRooted() ? 1 : 0;
    }

    /**
     * The debug switch (NOF_DEBUG in the meta-data).
     */
    public boolean log(Context context) {
        return NofSDK.getInstance().getSDKParams().getBoolean("NOF_DEBUG");
    }

    /**
     * The HTTP DNS account (NOF_ALI_ACCOUNT_ID in the meta-data).
     */
    public String aliAccountID() {
        return NofSDK.getInstance().getSDKParams().getString("NOF_ALI_ACCOUNT_ID");
    }

    /**
     * Whether a phone code needs an image captcha first (config is_check_code "1").
     */
    public boolean shouldCheckCode() {
        NofConfigBean.DataBean data = configData();
        // False before the config arrives or when it carries no data.
        return data != null && "1".equals(data.getIs_check_code());
    }

    /**
     * Whether a login needs the tap captcha first (config jgVur "1").
     */
    public boolean shouldVerify() {
        NofConfigBean.DataBean data = configData();
        // False before the config arrives or when it carries no data.
        return data != null && "1".equals(data.getJgVur());
    }

    /**
     * After login, asks for real-name verification when the config wants it (is_fcm "1") and the
     * account has none; fcm_tan 1 makes it compulsory.
     */
    public void bindName() {
        NofConfigBean.DataBean data = configData();
        // Does nothing before login or before the config arrives; an fcm of 1 means already
        // verified.
        if (data != null && "1".equals(data.getIs_fcm()) && NofBaseInfo.loginBean != null
                && NofBaseInfo.loginBean.getFcm() != 1) {
            // Passes true for every fcm_tan but 1, so only 1 gives the compulsory form.
            NofViewControl.getInstance().showBindIDCardView(data.getFcm_tan() != 1);
        }
    }

    /**
     * After login, asks for a phone when the config wants it (force_tag "1") and the account has
     * none bound.
     */
    public void bindTel() {
        NofConfigBean.DataBean data = configData();
        // Does nothing before login or before the config arrives; bindPhone 1 means already bound.
        if (data != null && "1".equals(data.getForce_tag()) && NofBaseInfo.loginBean != null
                && NofBaseInfo.loginBean.getBindPhone() != 1) {
            // Always false: the phone prompt takes the same form whatever the config says.
            NofViewControl.getInstance().showBindPhoneView(false);
        }
    }

    /**
     * Null when the config has not been fetched yet or carries no data.
     */
    private static NofConfigBean.DataBean configData() {
        return NofBaseInfo.configBean == null ? null : NofBaseInfo.configBean.getData();
    }
}
