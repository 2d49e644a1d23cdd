/*
 * Holds the fixed strings that the SDK's analytics code uses to label events: category names,
 * action names grouped under them, and keys for extra parameters attached to an event. Nothing
 * here runs, since the interface only declares constants, which Java makes implicitly public,
 * static and final. Callers pair a category with an action when they record an event, but no
 * member here ties an action to its category, so the grouping by position and by the Chinese
 * comments is only a reading aid. The string values, not the Java names, are what callers pass on,
 * so renaming a constant changes no reported data while editing a value does.
 */
package com.lenovo.lsf.lenovoid.analytics;

/**
 * Every member is a compile-time constant String, so Java inlines the values into classes that use
 * them; a changed value reaches those classes only after they are recompiled too.
 */
public interface DataAnalyticsTracker {
	
	
	/**
	 * Not every category value uses the lenovoid_ prefix: this one and CATEGORY_ACTIVITY use their
	 * own words, so a filter on the prefix alone misses them.
	 */
	public static final String CATEGORY_SDK = "lenovosdk";
	// SDK启动
	public static final String ACTION_SDK_INIT = "sdk_init";
	// sdk登录
	public static final String ACTION_SDK_LOGIN = "sdk_login";
	// SDK关闭
	public static final String ACTION_SDK_CLOSE = "sdk_close";
	/**
	 * Each of these uncommented SDK lifecycle actions sends its name in lowercase without the
	 * ACTION_ prefix, e.g. ACTION_SDK_LOGOUT sends sdk_logout.
	 */
	public static final String ACTION_SDK_LOGOUT ="sdk_logout";
	public static final String ACTION_SDK_PAYSUCESS ="sdk_paysucess";
	public static final String ACTION_SDK_UNINSTALL ="sdk_uninstall";
	public static final String ACTION_SDK_OPTIME ="sdk_optime";
	public static final String ACTION_SDK_STARTPAY ="sdk_startpay";
	/**
	 * The value is plain init, without the sdk_ prefix of its neighbours, which keeps it distinct
	 * from sdk_init.
	 */
	public static final String ACTION_INIT = "init";
	
	
	/**
	 * Login action values are built from fixed parts: a trailing _r_s or _r_f pairs a success with
	 * a failure of the same step, as the commented phone and email pairs show, and the _st_r_s and
	 * _st_r_f endings form a second such pair.
	 */
	public static final String CATEGORY_LOGIN = "lenovoid_login";
	// 登录
	public static final String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone";
	// 手机登录成功
	public static final String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";
	// 手机登录失败
	public static final String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";
	// 手机找回密码流程失败
	public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_F = "clk_login_n_phone_s_st_r_f";
	// 手机找回密码流程成功
	public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_S = "clk_login_n_phone_s_st_r_s";
	/**
	 * These two add a _time ending to the phone login names; nothing here fixes what value or unit
	 * goes with them, which is up to the caller.
	 */
	public static final String ACTION_CLK_LOGIN_N_PHONE_S_TIME="clk_login_n_phone_s_time";
	public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_S_TIME="clk_login_n_phone_s_st_s_time";

	
	
	
	// 邮箱登录
	public static final String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email";
	/**
	 * Email login success, the counterpart of the _r_f action just below; the value follows the
	 * phone pattern with email in place of phone.
	 */
	public static final String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";
	// 邮箱登录失败
	public static final String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";
	// 邮箱登录找回密码流程失败
	public static final String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_F = "clk_login_n_email_s_st_r_f";
	// 邮箱登录找回密码流程成功
	public static final String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_S = "clk_login_n_email_s_st_r_s";
	/**
	 * These two are declared final static rather than static final; modifier order has no effect
	 * in Java, and in an interface both are implied anyway.
	 */
	public final static String ACTION_CLK_LOGIN_N_EMAIL_S_TIME="clk_login_n_email_s_time";
	public final static String ACTION_CLK_LOGIN_N_EMAIL_S_ST_S_TIME="clk_login_n_email_s_st_s_time";




	
	//实名认证
	public static final String CATEGORY_REALAUTH = "lenovoid_realauth";
	// 点击实名认证
	public static final String ACTION_REALAUTH_CLICK = "clk_real_auth";
	
	//一键登录	
	// 登录
	public static final String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";
	// 登录成功
	public static final String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";
	// 登录失败
	public static final String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";
	//存在安全隐患，需要找回密码 成功
	public static final String ACTION_CLK_LOGIN_ONEKEY_ST_R_S = "clk_login_onekey_st_r_s";
	// 登录找回密码流程失败
	public static final String ACTION_CLK_LOGIN_ONEKEY_ST_R_F = "clk_login_onekey_st_r_f";	
	/**
	 * The apk variants repeat the base one-key actions with _apk inserted after onekey.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK = "clk_login_onekey_apk";
	/**
	 * This value reads clk_login_auto_onekey_apk_st_r_s, with auto placed before onekey, so it
	 * does not follow the spelling of its constant name; reports must be matched on the string as
	 * written.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_S = "clk_login_auto_onekey_apk_st_r_s";
	// 登录找回密码流程失败
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_F = "clk_login_auto_onekey_apk_st_r_f";
	/**
	 * The _apk_auto family combines both variants, and its _st_r_s and _st_r_f pair follows the
	 * constant names exactly.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO = "clk_login_onekey_apk_auto";
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_S = "clk_login_onekey_apk_auto_st_r_s";
	// 登录找回密码流程失败
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_F = "clk_login_onekey_apk_auto_st_r_f";
    /**
     * Network-error actions for the plain, apk and auto one-key paths; each value is its constant
     * name in lowercase without the ACTION_ prefix.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_NET_ERROR = "clk_login_onekey_net_error";
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_NET_ERROR = "clk_login_onekey_apk_net_error";
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_NET_ERROR = "clk_login_onekey_auto_net_error";
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_onekey_auto";
	                                                                                       
	/**
	 * Success of the auto variant, paired with the _r_f value below by the usual suffixes.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_onekey_auto_r_s";
	
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_onekey_auto_r_f";
	//存在安全隐患，需要找回密码 成功
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_S = "clk_login_onekey_auto_st_r_s";
	//存在安全隐患，需要找回密码 失败
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_F = "clk_login_onekey_auto_st_r_f";
    /**
     * Here auto comes before apk, while the apk_auto family above and the timeout values below put
     * apk first, so the order of parts differs between families.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_APK_NET_ERROR = "clk_login_onekey_auto_apk_net_error";
	
	/**
	 * Four SMS query timeout actions cover the plain and apk paths, each with and without an _auto
	 * ending; each combination has its own value and is counted apart.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT= "clk_login_onekey_query_sms_timeout";
	public static final String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT_AUTO= "clk_login_onekey_query_sms_timeout_auto";
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT= "clk_login_onekey_apk_query_sms_timeout";
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT_AUTO= "clk_login_onekey_apk_query_sms_timeout_auto";
	
	
	/**
	 * The one-key _time actions come in groups of a base name plus _suss and _fail endings for one
	 * step, e.g. clk_login_onekey_gettgt_time with clk_login_onekey_gettgt_time_suss and
	 * clk_login_onekey_gettgt_time_fail.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_PRE_REG_TIME= "clk_login_onekey_pre_reg_time";
	/**
	 * The constant names say TGT_TIME while the values say gettgt_time.
	 */
	public static final String  ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_SUSS="clk_login_onekey_gettgt_time_suss";
	public static final String  ACTION_CLK_LOGIN_ONEKEY_TGT_TIME= "clk_login_onekey_gettgt_time";
	public static final String  ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_FAIL= "clk_login_onekey_gettgt_time_fail";
	public static final String  ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_SUSS="clk_login_onekey_sms_time_suss";
	public static final String  ACTION_CLK_LOGIN_ONEKEY_SMS_TIME= "clk_login_onekey_sms_time";
	public static final String  ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_FAIL= "clk_login_onekey_sms_time_fail";
	/**
	 * Only the _suss ending exists for the sms_reg step; no base or _fail value is declared for
	 * it.
	 */
	public static final String  ACTION_CLK_LOGIN_ONEKEY_SMS_REG_TIME_SUSS="clk_login_onekey_sms_reg_time_suss";
	
	//找回密码 
	public static final String CATEGORY_FINDPWD = "lenovoid_findPwd";
	// 手机找回密码
	public static final String ACTION_CLK_FIND_PWD = "clk_find_pwd";
	// 手机找回密码成功
	public static final String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";
	// 手机找回密码流程成功
	public static final String ACTION_CLK_FIND_PWD_ST_R_S = "clk_find_pwd_st_r_s";
	// 手机找回密码失败
	public static final String ACTION_CLK_FIND_PWD_ST_R_F = "clk_find_pwd_st_r_f";
	// 找回密码后登录成功
	public static final String ACTION_CLK_FIND_PWD_LOGIN_R_S = "clk_find_pwd_login_r_s";
	// 找回密码后登录失败
	public static final String ACTION_CLK_FIND_PWD_LOGIN_R_F = "clk_find_pwd_login_r_f";


	
	
 // 注册
	
	public static final String CATEGORY_SIGNUP = "lenovoid_signup";
	// 手机注册
	public static final String ACTION_CLK_SIGNUP_PHONE = "clk_signup_phone";
	// 手机注册成功
	public static final String ACTION_CLK_SIGNUP_PHONE_R_S = "clk_signup_phone_r_s";
	// 手机注册失败
	public static final String ACTION_CLK_SIGNUP_PHONE_R_F = "clk_signup_phone_r_f";
	// 手机注册验证码流程失败
	public static final String ACTION_CLK_SIGNUP_PHONE_ST_R_F = "clk_signup_phone_st_r_f";
	// 手机注册验证码流程成功
	public static final String ACTION_CLK_SIGNUP_PHONE_ST_R_S = "clk_signup_phone_st_r_s";

	// 一键注册
	// 注册成功
	public static final String ACTION_CLK_SIGNUP_ONEKEY_R_S = "clk_signup_onekey_r_s";
	//本机号码注册成功
	public static final String ACTION_CLK_SIGNUP_ONEKEY_AUTO_R_S = "clk_signup_onekey_auto_r_s";
   
    
    
	

	
	//公共页面
	public static final String CATEGORY_ACTIVITY = "gamesdk_activity";
	// 请求网络失败
	public static final String ACTION_COM_NET_ERROR = "com_net_error";
	/**
	 * com_back has no comment; it sits between the network-error action and CATEGORY_BACK, but
	 * nothing in code binds it to either category.
	 */
	public static final String ACTION_COM_BACK = "com_back";
	// 页面返回
	public static final String CATEGORY_BACK = "lenovoid_back";
	// 登录窗口点击确定
	public static final String ACTION_LOGIN_ACTIVITY_CLICK = "login_activity_click";
	// 登录窗口弹出
	public static final String ACTION_LOGIN_ACTIVITY_SHOW = "login_activity_show";
	// 登录窗口关闭
	public static final String ACTION_LOGIN_ACTIVITY_CLOSE = "login_activity_close";
	// 一键登录按钮的点击
	public static final String ACTION_ONEKEY_LOGIN_BTN_CLICK = "onekey_login_btn_click";
	// 其它登录方式按钮点击
	public static final String ACTION_ONEKEY_OTHER_LOGIN_BTN_CLICK = "onekey_other_login_btn_click";
	// 一键登录短信监听成功
	public static final String ACTION_ONEKEY_SUSS_TIME = "onekey_suss_time";
	// 一键登录页面弹出
	public static final String ACTION_ONEKEY_ACTIVITY_SHOW = "onekey_activity_show";
	/**
	 * The quit actions come in show and click pairs with _new and _default endings, plus close and
	 * back; the new and default values differ, so the two versions are counted apart.
	 */
	public static final String ACTION_ONEKEY_BACK = "onekey_back";	
	public static final String ACTION_QUIT_ACTIVITY_CLICK_NEW = "quit_activity_click_new";
	public static final String ACTION_QUIT_ACTIVITY_SHOW_NEW = "quit_activity_show_new";
	public static final String ACTION_QUIT_ACTIVITY_SHOW_DEFAULT = "quit_activity_show_default";
	public static final String ACTION_QUIT_ACTIVITY_CLICK_DEFAULT = "quit_activity_click_default";
	public static final String ACTION_QUIT_ACTIVITY_CLOSE = "quit_activity_close";
	public static final String ACTION_QUIT_ACTIVITY_BACK = "quit_activity_back";
	
	//统计唯一标识
	public static final String __IDUSER__="__IDUSER__";
	
  // 顶层悬浮球Tool
    public static final String CATEGORY_TOOL = "lenovoid_tool";
    
    // action 登录成功
    public static final String ACTION_GET_ST_SUCCESS_CALLBACK = "get_st_success_callback";
    
    // action 弹出快速登录对话框
    public static final String ACTION_GET_ST_SHOW_ONEKEY_LOGIN_DAILOG = "get_st_show_onekey_dialog";
    
    // action 弹出登录注册对话框
    public static final String ACTION_GET_ST_SHOW_LOGIN_REGISTER_DAILOG = "get_st_show_login_register_dialog";
    
    /**
     * The get_st trio follows the same base, _r_s and _r_f pattern as the login actions.
     */
    public static final String ACTION_GET_ST = "get_st";
    public static final String ACTION_GET_ST_R_S = "get_st_r_s";
    public static final String ACTION_GET_ST_R_F = "get_st_r_f";
    //点击悬浮球VIP tab
    public static final String ACTION_CLK_TOOL_VIP = "clk_tool_vip";
	//点击屏幕旋转
    public static final String ACTION_CLK_TOOL_SWICH = "clk_tool_swich";
	//点击MINE
    public static final String ACTION_CLK_TOOL_MINE = "clk_tool_mine";
	//点击论坛
    public static final String ACTION_CLK_TOOL_FORUM = "clk_tool_forum";
	//点击礼包
    public static final String ACTION_CLK_TOOL_GIFT = "clk_tool_gift";
	//点击攻略
    public static final String ACTION_CLK_TOOL_STRATETY = "clk_tool_stratety";
	// 点击关闭
    public static final String ACTION_CLK_TOOL_CLOSE = "clk_tool_close";
	
    
	// 获取ST
    public static final String CATEGORY_GETST = "lenovoid_getst";
    
    /**
     * The cache group has a plain and an apk variant, each with a base value and _r_s and _r_f
     * endings.
     */
    public static final String ACTION_GETST_NETWORK_EXCEPTION = "getst_network_exception";
    
    public static final String ACTION_GETST_CACHE = "getst_cache";
    
    public static final String ACTION_GETST_CACHE_R_S = "getst_cache_r_s";
    
    public static final String ACTION_GETST_CACHE_R_F = "getst_cache_r_f";

    public static final String ACTION_GETST_CACHE_APK = "getst_cache_apk";
    
    public static final String ACTION_GETST_CACHE_APK_R_S = "getst_cache_apk_r_s";

    public static final String ACTION_GETST_CACHE_APK_R_F = "getst_cache_apk_r_f";
    // 获取APK登录成功
    public static final String ACTION_GET_ST_FROM_APK = "get_st_from_apk";

    public static final String ACTION_GET_ST_FROM_SDK = "get_st_from_sdk";
    
    public static final String ACTION_GET_ST_NET_ERROR = "get_st_net_error";
    
    
    /**
     * These four failure values carry the lenovoid_ prefix used by category names and end in _f
     * rather than _r_f, so a filter on lenovoid_ also matches them.
     */
    public static final String ACTION_GETST_SSO_SYNC_FAILED = "lenovoid_getst_sso_sync_f";
    
    public static final String ACTION_GETST_SSO_ASYNC_FAILED = "lenovoid_getst_sso_async_f";
    
    public static final String ACTION_GETST_APK_FAILED = "lenovoid_getst_apk_f";
    
    public static final String ACTION_GETST_NORMAL_FAILED = "lenovoid_getst_normal_f";
    
    //账号切换
    public static final String CATEGORY_SWITCHACCOUNT = "lenovoid_swich_account";
    
    //切换账号成功
    public static final String ACTION_SWITCH_ACCOUNT = "switch_account";
    
    /**
     * Keys for extra parameters; each value equals the part of the name after
     * SPECIAL_EXTRA_PARAM_, with its case kept, e.g. SPECIAL_EXTRA_PARAM_SDKVersion is SDKVersion.
     * Java string comparison is case-sensitive, so the exact spelling matters wherever the keys
     * are compared.
     */
    public static final String SPECIAL_EXTRA_PARAM_SDKVersion="SDKVersion";
    public static final String SPECIAL_EXTRA_PARAM_Display="Display";
    public static final String SPECIAL_EXTRA_PARAM_IMEI="IMEI";
    public static final String SPECIAL_EXTRA_PARAM_LenovoID="LenovoID";
    public static final String SPECIAL_EXTRA_PARAM_OPTime="OPTime";
    public static final String SPECIAL_EXTRA_PARAM_NetType="NetType";
    public static final String SPECIAL_EXTRA_PARAM_Signal="Signal";
    public static final String SPECIAL_EXTRA_PARAM_ChannelID="ChannelID";
    public static final String SPECIAL_EXTRA_PARAM_OS="OS";
    public static final String SPECIAL_EXTRA_PARAM_GameID="GameID";
    public static final String SPECIAL_EXTRA_PARAM_IP="IP";
	
	/**
	 * MODEL is all capitals, unlike the mixed-case Position and Time below.
	 */
	public static final String SPECIAL_EXTRA_PARAM_MODEL="MODEL";
	
	public static final String SPECIAL_EXTRA_PARAM_Position="Position";
	
	public static final String SPECIAL_EXTRA_PARAM_Time="Time";
	
	  // 失败结果
    public static final String FAIL_RESULT="fail_result";
    
    /**
     * The fail_ actions name failure reasons: repeated request, invalid parameter, invalid
     * account, wrong captcha, no account, and fail_other for anything else.
     */
    public static final String ACTION_FAIL_REPEATED_REQUEST="fail_repeated_request";
    
    public static final String ACTION_FAIL_INVALID_PARAM="fail_invalid_param";
    
    public static final String ACTION_FAIL_INVALID_ACCOUNT="fail_invalid_account";
    
    public static final String ACTION_FAIL_WRONG_CAPTCHA="fail_wrong_captcha";
    
    public static final String ACTION_FAIL_OTHER="fail_other";
    
    public static final String ACTION_FAIL_NO_ACCOUNT="fail_no_account";
    
    public static final String ACTION_GET_CAPTCHA_FROM_SMS_DATABASE = "get_captcha_from_sms_database";
    
    /**
     * The value is spelled show_captcha_comfire_dailog, not as the constant name reads; match on
     * that string.
     */
    public static final String ACTION_SHOW_CAPTCHA_CONFIRM_DIALOG = "show_captcha_comfire_dailog";
    
    public static final String ACTION_SET_CAPTCHA_FROM_SMS_DATABASE = "set_captcha_from_sms_database";
    
    /**
     * The get_captcha results split failures into _fail_param and _fail_other, and the again group
     * below repeats the three endings, so a first request and a repeat are counted apart.
     */
    public static final String ACTION_GET_CAPTCHA_SUCCESS = "get_captcha_success";
    
    public static final String ACTION_GET_CAPTCHA_FAIL_PARAM = "get_captcha_fail_param";
    
    public static final String ACTION_GET_CAPTCHA_FAIL_OTHER = "get_captcha_fail_other";
    
    public static final String ACTION_GET_CAPTCHA_AGAIN_SUCCESS = "get_captcha_again_success";
    
    public static final String ACTION_GET_CAPTCHA_AGAIN_FAIL_PARAM = "get_captcha_again_fail_param";
    
    public static final String ACTION_GET_CAPTCHA_AGAIN_FAIL_OTHER = "get_captcha_again_fail_other";
    
    public static final String ACTION_MODIFY_PASSWORD_BY_CAPTCHA = "modify_password_by_captcha";
    
    
    /**
     * com_activity_show shares the com_ prefix with com_net_error and com_back.
     */
    public static final String ACTION_COM_ACTIVITY_SHOW = "com_activity_show";
    
    /**
     * The value is the constant name in lowercase without the ACTION_ prefix.
     */
    public static final String ACTION_GET_ST_ONEKEY_APK_PERMISSION_DENIED = "get_st_onekey_apk_permission_denied";   
    
    public static final String ACTION_GET_CAPTCHA_AGAIN = "get_captcha_again";
    
    /**
     * The return-from actions name the screen returned from: register, logincommon and
     * loginconfirm, the last with a success and a cancel ending.
     */
    public static final String ACTION_ONEKEY_LOGIN_RETURN_FROM_REGISTER_SUCCESS = "onekey_login_return_from_register_success";
    public static final String ACTION_ONEKEY_LOGIN_RETURN_FROM_LOGINCOMMON_SUCCESS = "onekey_login_return_from_logincommon_success";
    /**
     * The success value spells loginconfire while the cancel value below spells loginconfirm, so a
     * search for loginconfirm finds only the cancel value.
     */
    public static final String ACTION_ONEKEY_LOGIN_RETURN_FROM_LOGINCONFIRM_SUCCESS = "onekey_login_return_from_loginconfire_success";
    public static final String ACTION_ONEKEY_LOGIN_RETURN_FROM_LOGINCONFIRM_CANCLE = "onekey_login_return_from_loginconfirm_cancle";
    /**
     * A network-failure variant of onekey_login_btn_click, kept as its own value so it is counted
     * apart from the plain click.
     */
    public static final String ACTION_ONEKEY_LOGIN_BTN_CLICK_NETWORK_FAIL = "onekey_login_btn_click_network_fail";
    
}
