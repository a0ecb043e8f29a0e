package com.teldetro.gamesdk.connect;

import android.app.Activity;

import com.teldetro.gamesdk.net.model.NofConfigBean;
import com.teldetro.gamesdk.net.model.NofFcmBean;
import com.teldetro.gamesdk.net.model.NofLoginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK knows of this run: the game's activity, the ids of the game and its channel, the
 * server config, the logged-in account and the role the game last reported.
 */
public class NofBaseInfo {

    /**
     * Set by init and by nofLogin; the SDK uses whichever activity was set last.
     */
    public static Activity activity;

    public static NofConfigBean configBean;
    /**
     * Null while logged out: set by a login and cleared by logout.
     */
    public static NofLoginBean loginBean;
    public static List<NofFcmBean.DataBean> fcmBean = new ArrayList<>();

    public static String appId;
    public static String channelId;
    public static String agentId;
    public static String siteId;
    public static String mediaSiteId;
    public static String oaid;
    public static String sessionid;

    public static String roleId;
    public static String roleName;
    public static String serviceId;
    public static String serviceName;

    public static boolean strictModel;

    public static Activity getActivity() {
        return activity;
    }
}
