/*
 * Holds the shared preference-style keys, yes/no flag values, external-storage paths and request
 * codes used across the SDK.
 */
package com.teldetro.gamesdk.utils;

import android.os.Environment;

public class Constants {

    public final static String FLAG = "nofflag";
    public final static String NO = "no";   // 判断用
    public final static String YES = "yes";   // 判断用
    //储存登录ini文件的文件夹路径
    public final static String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nof/logininfo";
    // 上述文件夹下的账号文件。
    public final static String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nof/logininfo/logininfo.ini";

    public static final String NOF_XML = "nof_xml";
    public static final String ACTIVATE_XML = "activate_xml";

    /**
     * Keys for saved account and login state; each string is distinct, so entries stored under
     * them do not overwrite one another.
     */
    public static final String NOF_ACCOUNT = "nof_account";
    public static final String NOF_PASSWORD = "nof_password";
    public static final String NOF_IS_AUTO_LOGIN = "nof_is_auto_login";
    public static final String NOF_IS_SAVE = "nof_is_save";
    public static final String NOF_DENY_PERMISSION = "nof_deny_permission";

    public static final String NOF_HAS_READ_USERAGREEMENT = "nof_has_read_useragreement";
    public static final String NOF_HAS_READ_NEW_USERAGREEMENT = "nof_has_read_new_useragreement";
    public static final String NOF_HAS_LOGIN_SUCCESS_AT_LEAST_ONCE = "nof_has_login_success_at_least_once";
    /**
     * The stored key text is "nof_is_upload", which differs from the constant's name.
     */
    public static final String NOF_HAS_UPLOAD = "nof_is_upload";

    /**
     * All request codes here are distinct, so a result or permission callback can tell which
     * request it answers.
     */
    public static final int REQUEST_PERMISSION_BELOW_29 = 1915;
    public static final int REQUEST_PERMISSION_UP_29 = 1916;
    public static final int PERMISSION_CAMERA = 1917;

    public static final int GET_IMAGE_FROM_ALBUM = 2915;
    public static final int GET_IMAGE_FROM_CAMERA = 2916;

    public static final int CHECK_READ_PHONE_STATE_FROM_SETTING = 2917;
    public static final int CHECK_WRITE_EXTERNAL_STORAGE_FROM_SETTING = 2918;

    /**
     * Sits in the 19xx range next to the permission codes but clashes with none of them.
     */
    public static final int REQUEST_INSTALL_PACKAGES = 1918;

}
