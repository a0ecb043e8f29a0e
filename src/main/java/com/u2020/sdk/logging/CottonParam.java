/*
 * Collects the constants used to build event payloads. Action holds the event names passed to
 * SdkFacade, and Key holds JSON field names. Value holds the numeric ids of SDK screens and
 * clicks. The three annotation types carry the codes for registration type, game action and order
 * status.
 */
package com.u2020.sdk.logging;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class CottonParam {

    /**
     * Each event name equals the name of the CottonHelper method that sends it; for example,
     * onCheckout sends CHECKOUT = "onCheckout".
     */
    @Keep
    public static class Action {

        // common
        public static final String START = "onStart";

        // account
        public static final String REGISTER = "onRegister";
        /**
         * LOGIN is sent by onLogin and also by onRegister right after a registration.
         */
        public static final String LOGIN = "onLogin";
        public static final String BIND = "onBind";

        // game
        public static final String PLAY = "onGameAction";

        // order
        public static final String CHECKOUT = "onCheckout";
        public static final String PURCHASE = "onPurchase";

        public static final String VIEW_PAYMENT = "onViewPayment";
        public static final String ADD_PAYMENT_CHANNEL = "onAddPaymentChannel";
        public static final String VIEW = "onView";
    }

    /**
     * JSON field names for payloads. CottonHelper writes some of them through these constants
     * (ACTION_ID, PRODUCT_ID, PRODUCT_NAME, PRODUCT_DESC, PAY_MONEY, ORDER_ID). It writes others,
     * such as "pay_time" and "order_status_id", as string literals.
     */
    @Keep
    public static final class Key {
        //common
        public static final String ACTION_ID = "action_id";
        public static final String ACTION_PARAM = "action_param";

        //account
        public static final String UID = "uid";
        public static final String TRUE_NAME = "true_name";
        public static final String ID_CARD = "id_card";
        public static final String EMAIL = "email";
        public static final String QQ = "qq";
        /**
         * The constant name and the JSON name differ here: ACCOUNT is sent as "user_name", and
         * PHONE just below as "phone_number".
         */
        public static final String ACCOUNT = "user_name";
        public static final String PHONE = "phone_number";

        // game
        public static final String ROLE_LEVEL = "role_level";
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_SEX = "role_sex";
        public static final String ROLE_CAREER = "role_career";
        public static final String FIGHT = "fight";
        /**
         * VIP is sent as "vip_level", so search by the string when tracing this field.
         */
        public static final String VIP = "vip_level";
        public static final String ROLE_CREATE_TIME = "role_create_time";

        // order
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String PAY_MONEY = "pay_money";
        public static final String ORDER_ID = "order_id";
        public static final String CP_ORDER_ID = "cp_order_id";
        public static final String REMAIN_CURRENCY = "remain_currency";

        public static final String EVENT_TYPE = "event_type";
    }

    /**
     * Numeric ids of SDK screens (SDK_VIEW_*) and clicks (SDK_ACTION_*). CottonHelper.onView takes
     * any int and sends it as sdk_action_id. The ids rise in tens through the block, except that
     * no constant uses 600 and 670 is declared before 650 and 660.
     */
    @Keep
    public static final class Value {

        // Common
        public static final int SDK_START = 10;
        //账号注册
        public static final int SDK_VIEW_OPEN_REGISTER = 20;
        public static final int SDK_VIEW_OPEN_LOGIN = 30;
        //点击切换账号
        public static final int SDK_VIEW_CLOSE_LOGIN = 40;
        //点击随机账号
        public static final int SDK_ACTION_CLICK_RANDOM_ACCOUNT = 50;
        //点击快速注册
        public static final int SDK_ACTION_CLICK_REGISTER = 60;
        //点击手机登录
        public static final int SDK_ACTION_CLICK_LOGIN_PHONE = 70;
        //点击手机登录-点击获取验证码
        public static final int SDK_ACTION_CLICK_GET_AUTH_CODE = 80;
        //点击手机登录-点击登录
        public static final int SDK_ACTION_CLICK_LOGIN = 90;
        // 点击已有账号注册
        public static final int SDK_ACTION_CLICK_EXISTED_ACCOUNT = 100;
        //点击忘记密码
        public static final int SDK_ACTION_CLICK_FORGET_PASSWORD = 110;
        //点击忘记密码-确定
        public static final int SDK_ACTION_CLICK_FORGET_PASSWORD_OK = 120;
        public static final int SDK_VIEW_OPEN_MANDATORY_REAL_NAME = 130;
        public static final int SDK_VIEW_OPEN_MANDATORY_BIND_PHONE = 140;
        //点击浮点进入个人中心界面
        public static final int SDK_ACTION_CLICK_FLOAT_BUTTON = 150;
        public static final int SDK_VIEW_OPEN_INFO_DIALOG = 160;
        //点击充值记录
        public static final int SDK_ACTION_CLICK_RECHARGE_RECORD = 170;
        public static final int SDK_VIEW_OPEN_RECHARGE_RECORD = 180;
        public static final int SDK_ACTION_CLICK_CENTER_ACCOUNT = 190;
        //账号管理
        public static final int SDK_VIEW_OPEN_ACCOUNT = 200;
        //点击安全升级
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE = 210;
        //点击安全升级跳转绑定手机引导界面
        public static final int SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE = 220;
        //打开安全升级
        public static final int SDK_VIEW_OPEN_ACCOUNT_UPGRADE = 230;
        //点击获取验证码
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE = 240;
        //点击立即升级
        public static final int SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT = 250;
        //点击修改密码
        public static final int SDK_ACTION_CLICK_MODIFY_PASSWORD = 260;
        //点击确定没有绑定手机引导绑定手机界面
        public static final int SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_MODIFY_PASSWORD = 270;
        //修改密码
        public static final int SDK_VIEW_OPEN_MODIFY_PASSWORD = 280;
        //点击确定
        public static final int SDK_ACTION_CLICK_OK_MODIFY_PASSWORD = 290;
        //点击绑定手机
        public static final int SDK_ACTION_CLICK_BIND_PHONE = 300;
        //打开绑定手机
        public static final int SDK_VIEW_OPEN_BIND_PHONE = 310;
        //打开绑定手机点击获取验证码
        public static final int SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE = 320;
        //打开绑定手机界面点击绑定按钮
        public static final int SDK_ACTION_CLICK_BIND_PHONE_BINDING = 330;
        //点击实名认证设置
        public static final int SDK_ACTION_CLICK_REAL_NAME = 340;
        //打开实名认证设置（强制设置）
        public static final int SDK_VIEW_OPEN_REAL_NAME = 350;
        //点击实名认证设置界面确定按钮
        public static final int SDK_ACTION_CLICK_OK_REAL_NAME = 360;
        //点击退出按钮
        public static final int SDK_ACTION_CLICK_LOGOUT = 370;
        //点击官方网站
        public static final int SDK_ACTION_CLICK_OFFICIAL_WEBSITE = 380;
        //打开官方网站
        public static final int SDK_VIEW_OPEN_OFFICIAL_WEBSITE = 390;
        //点击礼包领取
        public static final int SDK_ACTION_CLICK_GIFT_BAG = 400;
        //打开领取礼包
        public static final int SDK_VIEW_OPEN_GIFT_BAG = 410;
        //点击礼包领取查看详情
        public static final int SDK_ACTION_CLICK_GIFT_BAG_DETAIL = 420;
        //点击领取礼包
        public static final int SDK_ACTION_CLICK_GIFT_BAG_GET = 430;
        //点击保存礼包
        public static final int SDK_ACTION_CLICK_GIFT_BAG_SAVE = 440;
        //打开保存礼包
        public static final int SDK_VIEW_OPEN_GIFT_BAG_SAVE = 450;
        //点击公告
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT = 460;
        //点击公告最新公告
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT_NEW_NEWS = 470;
        //打开点击公告最新公告
        public static final int SDK_VIEW_OPEN_ANNOUNCEMENT_NEW_NEWS = 480;
        //点击查看历史公告
        public static final int SDK_ACTION_CLICK_ANNOUNCEMENT_HISTORY_NEWS = 490;
        //打开查看历史公告
        public static final int SDK_VIEW_OPEN_ANNOUNCEMENT_HISTORY_NEWS = 500;
        //点击游戏大厅
        public static final int SDK_ACTION_CLICK_GAME_HUB = 510;
        //打开游戏大厅
        public static final int SDK_VIEW_OPEN_GAME_HUB = 520;
        //点击客服中心
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE = 530;
        //打开客服中心
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE = 540;
        //点击拨打客服电话
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE = 550;
        //打开拨打客服电话
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE = 560;
        //点击QQ号码
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ = 570;
        //打开添加QQ好友界面
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ = 580;
        //点击QQ群
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP = 590;
        //点击在线客服
        public static final int SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE = 610;
        //打开在线客服界面
        public static final int SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE = 620;
        //点击退出按钮
        public static final int SDK_ACTION_CLICK_EXIT_SDK = 630;
        //打开退出游戏界面
        public static final int SDK_VIEW_OPEN_EXIT_SDK = 640;
        //点击框上关闭按钮
        public static final int SDK_ACTION_CLICK_EXIT_SDK_CLOSE = 670;
        //点击退出游戏界面取消
        public static final int SDK_ACTION_CLICK_EXIT_SDK_CANCEL = 650;
        //点击退出游戏界面立即退出
        public static final int SDK_ACTION_CLICK_EXIT_SDK_OK = 660;

    }

    /**
     * A plain annotation holding int constants, with CLASS retention, so it is not readable by
     * reflection at run time. Without IntDef, no tool limits which ints a parameter marked with it
     * accepts.
     */
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface RegType {
        /**
         * Codes 1 to 8 in declaration order; onRegister writes the chosen one unchanged into
         * "reg_type".
         */
        int NORMAL = 1;
        int RANDOM = 2;
        int PHONE = 3;
        int DEVICE = 4;
        int TEXT_MSG = 5;
        int WECHAT = 6;
        int QQ = 7;
        int WEIBO = 8;
    }

    /**
     * Codes expected as action_id in the JSON passed to CottonHelper.onGameAction.
     */
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface GameAction {
        int SELECT_SERVER = 1;
        int CREATE_ROLE = 2;
        int ENTER_GAME = 3;
        int LEVEL_UP = 4;
        int EXIT_GAME = 5;
        /**
         * The only code sent to onIntervalAction rather than onAction. Any other action_id, 1 to 5
         * or anything else, goes to onAction.
         */
        int DEFINED_EVENT = 6;
    }

    /**
     * Values written to "order_status_id" by the checkout and payment handlers.
     */
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface OrdStat {
        /**
         * SUCCESS is 1 while the other statuses sit at 11 to 14, so the values are not contiguous.
         */
        int SUCCESS = 1;
        /**
         * Used as follows: CREATION in onCheckout, PAY_VIEW in onViewPayment, PAY_CHANNEL in
         * onAddPaymentChannel, and SUCCESS or FAILURE in onPurchase.
         */
        int CREATION = 11;
        int PAY_VIEW = 12;
        int PAY_CHANNEL = 13;
        int FAILURE = 14;
    }
}
