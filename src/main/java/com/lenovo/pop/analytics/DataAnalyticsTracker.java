/*
 * Holds only String constants: event categories, action names and one parameter key. It declares
 * no methods. Interface fields are implicitly public static final, and these compile-time
 * constants are inlined into the code that uses them, so a changed value takes effect only once
 * that code is recompiled. Several values differ in wording or order from their constant names, so
 * any search of recorded data should use the quoted value, not the name.
 */
package com.lenovo.pop.analytics;

public interface DataAnalyticsTracker {
    /**
     * The nine CATEGORY_ strings fit the category argument of the AnalyticsDataHelper send
     * methods. Changing one splits older and newer events under different categories.
     */
    String CATEGORY_ACTIVITY = "gamesdk_activity";
    String CATEGORY_SDK = "lenovosdk";
    String CATEGORY_GETST = "lenovoid_getst";
    String CATEGORY_LOGIN = "lenovoid_login";
    String CATEGORY_SIGNUP = "lenovoid_signup";
    String CATEGORY_FINDPWD = "lenovoid_findPwd";
    /**
     * The stored value is exactly "lenovoid_swich_account", which is not the same as the name's
     * spelling.
     */
    String CATEGORY_SWITCHACCOUNT = "lenovoid_swich_account";
    String CATEGORY_TOOL = "lenovoid_tool";
    String CATEGORY_BACK = "lenovoid_back";

    /**
     * The value is identical to the constant's own name.
     */
    String __IDUSER__ = "__IDUSER__";

    /**
     * The values from here to ACTION_QUIT_ACTIVITY_BACK keep the "pop_" prefix, while the onekey
     * group that follows has none.
     */
    String ACTION_LOGIN_ACTIVITY_SHOW_DEFAULT = "pop_login_activity_show_default";
    String ACTION_LOGIN_ACTIVITY_SHOW = "pop_login_activity_show";
    String ACTION_LOGIN_ACTIVITY_CLICK = "pop_login_activity_click";
    String ACTION_LOGIN_ACTIVITY_CLOSE = "pop_login_activity_close";
    String ACTION_LOGIN_ACTIVITY_BACK = "pop_login_activity_back";
    String ACTION_QUIT_ACTIVITY_SHOW_DEFAULT = "pop_quit_activity_show_default";
    String ACTION_QUIT_ACTIVITY_SHOW = "pop_quit_activity_show";
    String ACTION_QUIT_ACTIVITY_SHOW_NEW = "pop_quit_activity_show_new";
    String ACTION_QUIT_ACTIVITY_CLICK_NEW = "pop_quit_activity_click_new";
    String ACTION_QUIT_ACTIVITY_CLICK_DEFAULT = "pop_quit_activity_click_default";
    String ACTION_QUIT_ACTIVITY_CLOSE = "pop_quit_activity_close";
    String ACTION_QUIT_ACTIVITY_BACK = "pop_quit_activity_back";
    String ACTION_ONEKEY_ACTIVITY_SHOW = "onekey_activity_show";
    String ACTION_ONEKEY_LOGIN_BTN_CLICK = "onekey_login_btn_click";
    String ACTION_ONEKEY_OTHER_LOGIN_BTN_CLICK = "onekey_other_login_btn_click";
    String ACTION_ONEKEY_SUSS_TIME = "onekey_suss_time";
    String ACTION_ONEKEY_BACK = "onekey_back";
    String ACTION_SWITCH_ACCOUNT = "switch_account";
    String ACTION_POP_QUIT_CLICK = "pop_quit_click";
    String ACTION_POP_QUIT_FAIL_POP = "pop_quit_fail_pop";
    String ACTION_POP_QUIT_FAIL_PHOTO = "pop_quit_fail_photo";
    String ACTION_POP_QUIT_FAIL_DATA = "pop_quit_fail_data";
    String ACTION_POP_LOGIN_FAIL_POP = "pop_login_fail_pop";
    String ACTION_POP_LOGIN_FAIL_PHOTO = "pop_login_fail_photo";
    String ACTION_POP_LOGIN_FAIL_DATA = "pop_login_fail_data";
    String ACTION_POP_LOGIN_ACTIVE = "pop_login_active";
    String ACTION_POP_LOGIN_VCOIN = "pop_login_vcoin";
    String ACTION_POP_LOGIN_PHOTO = "pop_login_photo";
    String ACTION_POP_LOGIN_CLICK_VCOIN_SUCCESS = "pop_login_click_vcoin_success";
    String ACTION_POP_LOGIN_CLICK_VCOIN_FAIL = "pop_login_click_vcoin_fail";
    String ACTION_POP_LOGIN_CLICK_VCOIN_REPEAT = "pop_login_click_vcoin_repeat";
    String ACTION_POP_LOGIN_CLICK_ACTIVE_SUCCESS = "pop_login_click_active_success";
    String ACTION_POP_LOGIN_CLICK_ACTIVE_FAIL = "pop_login_click_active_fail";
    String ACTION_POP_LOGIN_CLICK_PHOTO_SINGLE = "pop_login_click_photo_single";
    String ACTION_POP_LOGIN_CLICK_VCOIN = "pop_login_click_vcoin";
    String ACTION_POP_LOGIN_CLICK_ACTIVE = "pop_login_click_active";
    String ACTION_POP_LOGIN_CLICK_PHOTO = "pop_login_click_photo";

    /**
     * get_st_r_s and get_st_r_f are a pair that differ only in the last letter, a convention
     * repeated across the _r_s/_r_f constants below.
     */
    String ACTION_GET_ST_R_S = "get_st_r_s";
    String ACTION_GET_ST_R_F = "get_st_r_f";

    /**
     * Matches the literal key that AnalyticsDataHelper.trackEventFail writes into its ParamMap.
     * That method uses its own string rather than this constant, so the two must be changed
     * together.
     */
    String FAIL_RESULT = "fail_result";

    String ACTION_SDK_INIT = "sdk_init";
    String ACTION_COM_ACTIVITY_SHOW = "com_activity_show";
    String ACTION_COM_BACK = "com_back";
    String ACTION_GETST_CACHE_R_S = "getst_cache_r_s";
    String ACTION_GETST_CACHE_R_F = "getst_cache_r_f";
    String ACTION_GETST_CACHE_APK_R_S = "getst_cache_apk_r_s";
    String ACTION_GETST_CACHE_APK_R_F = "getst_cache_apk_r_f";
    /**
     * This value and the three at ACTION_GETST_SSO_ASYNC_FAILED to ACTION_GETST_APK_FAILED carry a
     * "lenovoid_" prefix and end in "_f", though the names end in FAILED. The cache actions around
     * them have no prefix.
     */
    String ACTION_GETST_NORMAL_FAILED = "lenovoid_getst_normal_f";
    String ACTION_GETST_CACHE_APK = "getst_cache_apk";
    String ACTION_GETST_CACHE = "getst_cache";
    String ACTION_GETST_SSO_ASYNC_FAILED = "lenovoid_getst_sso_async_f";
    String ACTION_GETST_SSO_SYNC_FAILED = "lenovoid_getst_sso_sync_f";
    String ACTION_GETST_APK_FAILED = "lenovoid_getst_apk_f";
    String ACTION_GETST_NETWORK_EXCEPTION = "getst_network_exception";
    String ACTION_GET_ST_NET_ERROR = "get_st_net_error";
    String ACTION_GET_ST_SUCCESS_CALLBACK = "get_st_success_callback";

    String ACTION_GET_ST = "get_st";
    String ACTION_CLK_SIGNUP_ONEKEY_R_S = "clk_signup_onekey_r_s";
    String ACTION_CLK_SIGNUP_ONEKEY_AUTO_R_S = "clk_signup_onekey_auto_r_s";
    String ACTION_CLK_FIND_PWD = "clk_find_pwd";
    String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";
    String ACTION_CLK_FIND_PWD_LOGIN_R_S = "clk_find_pwd_login_r_s";
    String ACTION_CLK_FIND_PWD_LOGIN_R_F = "clk_find_pwd_login_r_f";
    String ACTION_CLK_FIND_PWD_ST_R_S = "clk_find_pwd_st_r_s";
    String ACTION_CLK_FIND_PWD_ST_R_F = "clk_find_pwd_st_r_f";
    String ACTION_CLK_SIGNUP_PHONE = "clk_signup_phone";
    String ACTION_CLK_SIGNUP_PHONE_R_S = "clk_signup_phone_r_s";
    String ACTION_CLK_SIGNUP_PHONE_R_F = "clk_signup_phone_r_f";
    String ACTION_CLK_SIGNUP_PHONE_ST_R_S = "clk_signup_phone_st_r_s";
    String ACTION_CLK_SIGNUP_PHONE_ST_R_F = "clk_signup_phone_st_r_f";
    String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email";
    String ACTION_CLK_LOGIN_N_EMAIL_S_TIME = "clk_login_n_email_s_time";
    String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";
    String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";
    String ACTION_CLK_LOGIN_N_EMAIL_S_ST_S_TIME = "clk_login_n_email_s_st_s_time";
    String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_S = "clk_login_n_email_s_st_r_s";
    String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_F = "clk_login_n_email_s_st_r_f";

    String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone";
    String ACTION_CLK_LOGIN_N_PHONE_S_TIME = "clk_login_n_phone_s_time";
    String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";
    String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";
    String ACTION_CLK_LOGIN_N_PHONE_S_ST_S_TIME = "clk_login_n_phone_s_st_s_time";
    String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_S = "clk_login_n_phone_s_st_r_s";
    String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_F = "clk_login_n_phone_s_st_r_f";

    String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";
    String ACTION_CLK_LOGIN_ONEKEY_PRE_REG_TIME = "clk_login_onekey_pre_reg_time";
    String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME = "clk_login_onekey_sms_time";
    String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_SUSS = "clk_login_onekey_sms_time_suss";
    String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_FAIL = "clk_login_onekey_sms_time_fail";
    /**
     * The three TGT_TIME values contain "gettgt", while their names contain only TGT.
     */
    String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME = "clk_login_onekey_gettgt_time";
    String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_SUSS = "clk_login_onekey_gettgt_time_suss";
    String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_FAIL = "clk_login_onekey_gettgt_time_fail";
    String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT = "clk_login_onekey_query_sms_timeout";
    String ACTION_CLK_LOGIN_ONEKEY_SMS_REG_TIME_SUSS = "clk_login_onekey_sms_reg_time_suss";
    String ACTION_CLK_LOGIN_ONEKEY_NET_ERROR = "clk_login_onekey_net_error";
    String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_ST_R_S = "clk_login_onekey_st_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_ST_R_F = "clk_login_onekey_st_r_f";

    String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_onekey_auto";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_onekey_auto_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_onekey_auto_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_NET_ERROR = "clk_login_onekey_auto_net_error";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_S = "clk_login_onekey_auto_st_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_F = "clk_login_onekey_auto_st_r_f";

    String ACTION_CLK_LOGIN_ONEKEY_APK = "clk_login_onekey_apk";
    String ACTION_CLK_LOGIN_ONEKEY_APK_NET_ERROR = "clk_login_onekey_apk_net_error";
    /**
     * The two values put "auto" between "login" and "onekey", though the names contain no AUTO.
     * They are distinct from the APK_AUTO values further down.
     */
    String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_S = "clk_login_auto_onekey_apk_st_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_F = "clk_login_auto_onekey_apk_st_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT = "clk_login_onekey_apk_query_sms_timeout";

    String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO = "clk_login_onekey_apk_auto";
    /**
     * The value orders "auto_apk", while the neighbouring constants use the "apk_auto" order.
     */
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_APK_NET_ERROR = "clk_login_onekey_auto_apk_net_error";
    String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_apk_query_sms_timeout_auto";
    String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_S = "clk_login_onekey_apk_auto_st_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_F = "clk_login_onekey_apk_auto_st_r_f";


    String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_query_sms_timeout_auto";
    /**
     * The values "clk_tool_swich" and "clk_tool_stratety" are spelled as stored; matching code
     * must use those spellings.
     */
    String ACTION_CLK_TOOL_SWICH = "clk_tool_swich";
    String ACTION_CLK_TOOL_MINE = "clk_tool_mine";
    String ACTION_CLK_TOOL_GIFT = "clk_tool_gift";
    String ACTION_CLK_TOOL_STRATETY = "clk_tool_stratety";
    String ACTION_CLK_TOOL_FORUM = "clk_tool_forum";
    String ACTION_CLK_TOOL_CLOSE = "clk_tool_close";
    /**
     * "init" is distinct from "sdk_init" and "pop_init", so the three are counted as separate
     * actions.
     */
    String ACTION_INIT = "init";
    String ACTION_COM_NET_ERROR = "com_net_error";
    String ACTION_SDK_LOGIN = "sdk_login";
    String ACTION_SDK_LOGOUT = "sdk_logout";
    String ACTION_SDK_PAYSTART = "sdk_paystart";
    /**
     * The value is exactly "sdk_paysucess".
     */
    String ACTION_SDK_PAYSUCESS = "sdk_paysucess";
    String ACTION_SDK_UNINSTALL = "sdk_uninstall";
    String ACTION_SDK_CLOSE = "sdk_close";

    /**
     * The two pop_init values differ only by the "_single" suffix.
     */
    String ACTION_POP_INIT = "pop_init";
    String ACTION_POP_INIT_SINGLE = "pop_init_single";

}
