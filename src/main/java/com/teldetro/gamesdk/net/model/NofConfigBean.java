/*
 * Plain data holder for a configuration response: top-level error, msg and ret values plus a
 * nested DataBean of settings, which in turn nests a GameVersionBean and a GameTcTypeBean. Every
 * member is a private field with a getter and setter that read or write it directly, with no
 * checks or conversions. Defaults are Java's own, so unset int fields read 0 and unset object
 * fields read null. Nothing here fetches or parses data; whatever fills the bean supplies every
 * value.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Top-level wrapper; data stays null until set, so code reading nested settings must check
 * getData() before calling into it.
 */
public class NofConfigBean {

    /**
     * An int field defaults to 0, so an unset error or ret cannot be told apart from a received 0.
     */
    private int error;
    private String msg;
    private int ret;
    /**
     * Null unless setData is called; the getter returns it as is, without creating an empty
     * DataBean.
     */
    private DataBean data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without a NofConfigBean instance. Most settings
     * are Strings; only roleTurn, fcm_tan, reg_main and is_hai are int, and game_version and
     * game_tc_type are nested beans. A String field that carries a number must be parsed by the
     * caller, who also has to handle null and non-numeric text.
     */
    public static class DataBean {

        private String discount_config;
        private String discount_type;
        private String bbs_url;
        private int roleTurn;
        private String roleTurnUrl;
        private String is_check_code;
        private String kfTel;
        private String kfQQ;
        private String onKf;
        private String pyQQ;
        private String pyQQnum;
        /**
         * fcm_tan is an int while is_fcm is a String; they are separate fields with separate
         * accessors, and nothing here links their values.
         */
        private int fcm_tan;
        private String user_agree_tan;
        private String version;
        private String build;
        private String gVer;
        private String sCur;
        private String sPub;
        private String sRecr;
        /**
         * Null unless set; getGame_version() returns it without a fallback, so callers must check
         * it before reading version details.
         */
        private GameVersionBean game_version;
        private String game_url;
        private String privacy_agree_url;
        private String user_reg_agree_url;
        private String download_url;
        private String jgVur;
        private String force_tag;
        private String parental_control_url;
        private String appeal_url;
        private String wx_public_code_url;
        private String android_download;
        private String ios_download;
        private String game_tc_num;
        private String game_tc_money;
        private String hd_tc_img;
        private String hd_tc_url;
        private int reg_main;
        private String game_tc_sda;
        private String game_tc_eda;
        private int is_hai;
        /**
         * Null unless set, like game_version; its two ints are reachable only after a null check
         * on this field.
         */
        private GameTcTypeBean game_tc_type;
        private String payment_page_type;
        private String is_fcm;
        private String operate_type;
        /**
         * Two fields declared on one line; each has its own getter and setter further down.
         */
        private String cssType, wechat_name;

        /**
         * These accessors come before the certification_prompt field they use, which is declared
         * just below; Java does not require a field to be declared before the methods that
         * reference it.
         */
        public String getCertification_prompt() {
            return certification_prompt;
        }

        public void setCertification_prompt(String certification_prompt) {
            this.certification_prompt = certification_prompt;
        }

        private String certification_prompt;

        public String getBbs_url() {
            return bbs_url;
        }

        public void setBbs_url(String bbs_url) {
            this.bbs_url = bbs_url;
        }

        public int getRoleTurn() {
            return roleTurn;
        }

        public void setRoleTurn(int roleTurn) {
            this.roleTurn = roleTurn;
        }

        public String getRoleTurnUrl() {
            return roleTurnUrl;
        }

        public void setRoleTurnUrl(String roleTurnUrl) {
            this.roleTurnUrl = roleTurnUrl;
        }

        public String getWechat_name() {
            return wechat_name;
        }

        public void setWechat_name(String wechat_name) {
            this.wechat_name = wechat_name;
        }

        public int getIs_hai() {
            return is_hai;
        }

        public void setIs_hai(int is_hai) {
            this.is_hai = is_hai;
        }

        public String getPayment_page_type() {
            return payment_page_type;
        }

        public void setPayment_page_type(String payment_page_type) {
            this.payment_page_type = payment_page_type;
        }

        public String getIs_fcm() {
            return is_fcm;
        }

        public void setIs_fcm(String is_fcm) {
            this.is_fcm = is_fcm;
        }

        public String getIs_check_code() {
            return is_check_code;
        }

        public void setIs_check_code(String is_check_code) {
            this.is_check_code = is_check_code;
        }

        public String getJgVur() {
            return jgVur;
        }

        public void setJgVur(String jgVur) {
            this.jgVur = jgVur;
        }

        /**
         * Declared here among the methods rather than with the other fields; its accessors follow
         * directly.
         */
        private String cfb;

        public String getCfb() {
            return cfb;
        }

        public void setCfb(String cfb) {
            this.cfb = cfb;
        }

        public String getOperate_type() {
            return operate_type;
        }

        public void setOperate_type(String operate_type) {
            this.operate_type = operate_type;
        }

        public String getCssType() {
            return cssType;
        }

        public void setCssType(String cssType) {
            this.cssType = cssType;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getBuild() {
            return build;
        }

        public void setBuild(String build) {
            this.build = build;
        }

        /**
         * By the JavaBeans naming rule, getGVer maps to the property "GVer" because its first two
         * letters after "get" are both uppercase, while the field itself is gVer. A tool that
         * matches by accessor and one that matches by field therefore see different names.
         * getSCur, getSPub and getSRecr behave the same way.
         */
        public String getGVer() {
            return gVer;
        }

        public void setGVer(String gVer) {
            this.gVer = gVer;
        }

        public String getSCur() {
            return sCur;
        }

        public void setSCur(String sCur) {
            this.sCur = sCur;
        }

        public String getSPub() {
            return sPub;
        }

        public void setSPub(String sPub) {
            this.sPub = sPub;
        }

        public String getSRecr() {
            return sRecr;
        }

        public void setSRecr(String sRecr) {
            this.sRecr = sRecr;
        }

        public String getHand_check_radio() {
            return hand_check_radio;
        }

        public void setHand_check_radio(String hand_check_radio) {
            this.hand_check_radio = hand_check_radio;
        }

        /**
         * Another field declared after its own accessors; its position has no effect on behaviour.
         */
        private String hand_check_radio;

        public String getKfTel() {
            return kfTel;
        }

        public void setKfTel(String kfTel) {
            this.kfTel = kfTel;
        }

        public String getKfQQ() {
            return kfQQ;
        }

        public void setKfQQ(String kfQQ) {
            this.kfQQ = kfQQ;
        }

        public String getOnKf() {
            return onKf;
        }

        public void setOnKf(String onKf) {
            this.onKf = onKf;
        }

        public String getPyQQ() {
            return pyQQ;
        }

        public void setPyQQ(String pyQQ) {
            this.pyQQ = pyQQ;
        }

        public String getPyQQnum() {
            return pyQQnum;
        }

        public void setPyQQnum(String pyQQnum) {
            this.pyQQnum = pyQQnum;
        }

        public int getFcm_tan() {
            return fcm_tan;
        }

        public void setFcm_tan(int fcm_tan) {
            this.fcm_tan = fcm_tan;
        }

        public String getUser_agree_tan() {
            return user_agree_tan;
        }

        public void setUser_agree_tan(String user_agree_tan) {
            this.user_agree_tan = user_agree_tan;
        }

        public String getAppeal_url() {
            return appeal_url;
        }

        public void setAppeal_url(String appeal_url) {
            this.appeal_url = appeal_url;
        }

        public String getWx_public_code_url() {
            return wx_public_code_url;
        }

        public void setWx_public_code_url(String wx_public_code_url) {
            this.wx_public_code_url = wx_public_code_url;
        }

        /**
         * Separate from the download_url field of GameVersionBean; the two hold independent values
         * and are set independently.
         */
        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getUser_reg_agree_url() {
            return user_reg_agree_url;
        }

        public void setUser_reg_agree_url(String user_reg_agree_url) {
            this.user_reg_agree_url = user_reg_agree_url;
        }

        public String getPrivacy_agree_url() {
            return privacy_agree_url;
        }

        public void setPrivacy_agree_url(String privacy_agree_url) {
            this.privacy_agree_url = privacy_agree_url;
        }

        public String getAndroid_download() {
            return android_download;
        }

        public void setAndroid_download(String android_download) {
            this.android_download = android_download;
        }

        public String getIos_download() {
            return ios_download;
        }

        public void setIos_download(String ios_download) {
            this.ios_download = ios_download;
        }

        public String getGame_tc_num() {
            return game_tc_num;
        }

        public void setGame_tc_num(String game_tc_num) {
            this.game_tc_num = game_tc_num;
        }

        public String getGame_tc_money() {
            return game_tc_money;
        }

        public void setGame_tc_money(String game_tc_money) {
            this.game_tc_money = game_tc_money;
        }

        public String getDiscount_type() {
            return discount_type;
        }

        public void setDiscount_type(String discount_type) {
            this.discount_type = discount_type;
        }

        public String getDiscount_config() {
            return discount_config;
        }

        public void setDiscount_config(String discount_config) {
            this.discount_config = discount_config;
        }

        public String getParental_control_url() {
            return parental_control_url;
        }

        public void setParental_control_url(String parental_control_url) {
            this.parental_control_url = parental_control_url;
        }

        public String getForce_tag() {
            return force_tag;
        }

        public void setForce_tag(String force_tag) {
            this.force_tag = force_tag;
        }

        public String getHd_tc_img() {
            return hd_tc_img;
        }

        public void setHd_tc_img(String hd_tc_img) {
            this.hd_tc_img = hd_tc_img;
        }

        public String getHd_tc_url() {
            return hd_tc_url;
        }

        public void setHd_tc_url(String hd_tc_url) {
            this.hd_tc_url = hd_tc_url;
        }

        public int getReg_main() {
            return reg_main;
        }

        public void setReg_main(int reg_main) {
            this.reg_main = reg_main;
        }

        public String getGame_tc_sda() {
            return game_tc_sda;
        }

        public void setGame_tc_sda(String game_tc_sda) {
            this.game_tc_sda = game_tc_sda;
        }

        public String getGame_tc_eda() {
            return game_tc_eda;
        }

        public void setGame_tc_eda(String game_tc_eda) {
            this.game_tc_eda = game_tc_eda;
        }

        public GameTcTypeBean getGame_tc_type() {
            return game_tc_type;
        }

        public void setGame_tc_type(GameTcTypeBean game_tc_type) {
            this.game_tc_type = game_tc_type;
        }

        public String getGame_url() {
            return game_url;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public GameVersionBean getGame_version() {
            return game_version;
        }

        public void setGame_version(GameVersionBean game_version) {
            this.game_version = game_version;
        }

        /**
         * Version details nested in DataBean. All nine fields are Strings, so fields such as
         * version_code and sdk_version_code must be parsed before a numeric comparison: compared
         * as text, "9" sorts after "10".
         */
        public static class GameVersionBean {

            private String version_code;
            private String version_name;
            private String sdk_version_code;
            private String sdk_version_name;
            private String update_sdk_version_code;
            private String download_url;
            private String update_type;
            private String download_type;
            private String update_tip;

            /**
             * Held apart from sdk_version_code; nothing in this class relates the two values.
             */
            public String getUpdate_sdk_version_code() {
                return update_sdk_version_code;
            }

            public void setUpdate_sdk_version_code(String update_sdk_version_code) {
                this.update_sdk_version_code = update_sdk_version_code;
            }

            public String getVersion_code() {
                return version_code;
            }

            public void setVersion_code(String version_code) {
                this.version_code = version_code;
            }

            public String getVersion_name() {
                return version_name;
            }

            public void setVersion_name(String version_name) {
                this.version_name = version_name;
            }

            public String getSdk_version_code() {
                return sdk_version_code;
            }

            public void setSdk_version_code(String sdk_version_code) {
                this.sdk_version_code = sdk_version_code;
            }

            public String getSdk_version_name() {
                return sdk_version_name;
            }

            public void setSdk_version_name(String sdk_version_name) {
                this.sdk_version_name = sdk_version_name;
            }

            public String getDownload_url() {
                return download_url;
            }

            public void setDownload_url(String download_url) {
                this.download_url = download_url;
            }

            public String getUpdate_type() {
                return update_type;
            }

            public void setUpdate_type(String update_type) {
                this.update_type = update_type;
            }

            public String getDownload_type() {
                return download_type;
            }

            public void setDownload_type(String download_type) {
                this.download_type = download_type;
            }

            public String getUpdate_tip() {
                return update_tip;
            }

            public void setUpdate_tip(String update_tip) {
                this.update_tip = update_tip;
            }
        }

        /**
         * Holds two int fields nested in DataBean; each reads 0 when unset, which callers cannot
         * tell apart from a received 0.
         */
        public static class GameTcTypeBean {

            private int login_bf;
            private int login_af;

            public int getLogin_bf() {
                return login_bf;
            }

            public void setLogin_bf(int login_bf) {
                this.login_bf = login_bf;
            }

            public int getLogin_af() {
                return login_af;
            }

            public void setLogin_af(int login_af) {
                this.login_af = login_af;
            }
        }
    }
}
