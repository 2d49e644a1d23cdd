/*
 * Builds and sends the HTTP calls for the account server: login tickets, service tickets, user
 * info, logout, SMS one-key registration, verify codes, password change, account lookups, game
 * links and real-name checks. Each public method gathers device fields from DeviceInfoUtil and
 * packs them into a flat key/value String array. It takes its base URL from ServerAddress under
 * "uss", from getServerUrl, or from a fixed value, sends the request through HttpUtil, and turns
 * the response into a string, int, array or object with ResponseParser, ResponseHelper or
 * HttpUtil. Failures come back as return values, not exceptions: code strings, negative ints,
 * empty strings, null or marker arrays. The methods that renew a ticket or get a service ticket
 * read the stored ticket from AccountDataCache under "TgtData" for the given username. The class
 * holds no state of its own.
 */
package com.lenovo.lsf.lenovoid.authresult;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.cache.AccountDataCache;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ReflectUtils;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Has only static methods and no fields, so callers need nothing but a Context, and two calls
 * share no data except through AccountDataCache.
 */
public class LenovoIdServerApi {
    private static String getAccountType(String username) {
        String str = "msisdn";
        if (username != null) {
            if (username.contains("@")) {
                str = "email";
            } else {
                str = "msisdn";
            }
        }

        return str;
    }

    /**
     * POST authen/1.2/tgt/user/get (authen/1.2/tgt/user/get2 for SSO)
     */
    public static String getTgtData(Context context, String username,
            String password, boolean isFromSSO) {
        String retData = null;
        try {
            String deviceid = 
                    DeviceInfoUtil.getDeviceId(context);
            // With no device id the request is never sent and a fixed code string is returned at
            // once.
            if(deviceid == null) {
                return "USS-0x0201";
            } 
            String lang = 
                    DeviceInfoUtil.getLanguage(context);
            String source = 
                    DeviceInfoUtil.getSource(context);
            String deviceidtype = 
                    DeviceInfoUtil.getDeviceidType(context);
            String devicecategory = 
                    DeviceInfoUtil.getDeviceCategory(context);
            String devicevendor = 
                    DeviceInfoUtil.getDeviceVendor(context);
            String devicefamily = 
                    DeviceInfoUtil.getDeviceFamily(context);
            String devicemodel = 
                    DeviceInfoUtil.getDeviceModel(context);
            String osversion = 
                    DeviceInfoUtil.getOsVersion(context);
            String osname = "Android";
            String imsi = DeviceInfoUtil.getSubscriberId(context);
            String touchPassKey = "";

            // The secret goes under "onekpass" for the SSO endpoint and under "password"
            // otherwise, so one array layout serves both paths.
            if (isFromSSO) {
            	touchPassKey = "onekpass";
            } else {
            	touchPassKey = "password";
            }
            
            // Entries alternate key then value, so each value must sit right after its key and the
            // length must stay even; a new field needs both a key and a value.
            String[] postData = { "lang", lang, "source", source, "deviceidtype", deviceidtype, "deviceid",
            		deviceid, "devicecategory", devicecategory, "devicevendor", devicevendor, "devicefamily",
            		devicefamily, "devicemodel", devicemodel, "osversion", osversion, "osname", osname,
            		touchPassKey, password, "imsi", imsi };

            String usernametype = getAccountType(username);
            String echoUrl = ServerAddress.getUrl(context, "uss");
            // The username and its type travel in the query string of the path, while the device
            // fields and password go in the form body.
            String[] pathParam = {usernametype, username};
            String echoPath;
            if (isFromSSO) {
            	echoPath = "authen/1.2/tgt/user/get2" + "?" + HttpUtil.buildQuery(pathParam);
            } else {
            	echoPath = "authen/1.2/tgt/user/get" + "?" + HttpUtil.buildQuery(pathParam);
            }

            int statusCode = 0;
            Map<String, String> map = new HashMap<String, String>();
            map.put("Content-Type", "application/x-www-form-urlencoded");

            HttpResponse response;
            try {
            	// The SSO branch sends through the Context-aware HttpUtil.request, and the plain
            	// login sends through requestWithoutContext.
            	if (isFromSSO) {
            	    response = HttpUtil.request(context, HttpMethod.POST, echoUrl, echoPath,
            	    		postData, map);
            	} else {
            		response = HttpUtil.requestWithoutContext(HttpMethod.POST, echoUrl, echoPath,
            				postData, map);
            	}
            } catch (HttpUtilException httpEx) {
                LogUtil.e("LenovoIdServerApi", "getTgtData", httpEx);
                return "USS-0x0203";
            }

            // A 200 answer is parsed for the ticket, and a null parse becomes a code string; any
            // other status returns HttpUtil.getErrorData for the response.
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                retData = ResponseParser.parseTgtData(response);
                if (retData == null) {
                    retData = "USS-0x0200";
                }
            } else {
                retData = HttpUtil.getErrorData(response);
            }
        } catch (Exception e) {
        }
        // If anything else throws before retData is set, the outer catch swallows it and null is
        // returned, so callers must handle null as well as code strings.
        return retData;
    }
    
    /**
     * POST authennoup/1.0/tgt/getbypass
     */
    public static String addAccountByToken(Context context, String authTokenType,
            String authToken) {

    	// Logs only the token type; the token itself is never written to the log.
    	LogUtil.i("fastonekey", "--LenovoIdServerApi-addAccountByToken-authTokenType :" + authTokenType);
    	String retData = null;

    	try {
    		String deviceid = DeviceInfoUtil.getDeviceId(context);
    		if (deviceid == null) {
    			// This early-return code string is not the same text as the one getTgtData returns
    			// for a missing device id, so callers that compare codes must check both.
    			return "USS-0201";
    		} 
    		String lang = DeviceInfoUtil.getLanguage(context);
    		String source = DeviceInfoUtil.getSource(context);
    		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
    		String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
    		String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
    		String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
    		String devicemodel = DeviceInfoUtil.getDeviceModel(context);
    		String imsi = DeviceInfoUtil.getSubscriberId(context);

    		// Login by an existing token: the fixed pass type "lpsust" names what passvalue holds,
    		// and the token type is sent as the realm.
    		String passtype = "lpsust";
    		String passvalue = authToken;
    		String realm = authTokenType;

    		String[] postData = { "lang", lang, "source", source, "deviceidtype", deviceidtype, "deviceid",
    				deviceid, "devicecategory", devicecategory, "devicevendor", devicevendor, "devicefamily",
    				devicefamily, "devicemodel", devicemodel, "imsi", imsi, "passtype", passtype,
    				"passvalue", passvalue, "realm", realm };

    		String echoUrl = ServerAddress.getUrl(context, "uss");
    		String echoPath =
    				"authennoup/1.0/tgt/getbypass";

    		int statusCode = 0;

    		HttpResponse response;
    		try {
    			// Unlike getTgtData, no header map is passed here (null), so any Content-Type
    			// comes from HttpUtil's defaults.
    			response = HttpUtil.request(context, HttpMethod.POST, echoUrl, echoPath,
    					postData, null);
    		} catch (HttpUtilException httpEx) {
    			LogUtil.e("LenovoIdServerApi", "addAccountByToken", httpEx);
    			return "USS-0x0203";
    		}

    		statusCode = response.getStatusLine().getStatusCode();
    		if (statusCode == 200) {
    			// Uses the same ticket parser as a password login, so both methods give back the
    			// same form of result.
    			retData = ResponseParser.parseTgtData(response);
    			if (retData == null) {
    				retData = "USS-0x0200";
    			}
    		} else {
    			retData = HttpUtil.getErrorData(response);
    		}
    	} catch (Exception e) {
    	}
    	
    	// Logs only whether a result exists, keeping the ticket out of the log.
    	LogUtil.i("fastonekey", "--LenovoIdServerApi-addAccountByToken-retData :"
    			+ (retData == null ? "null" : "[hidden]"));
    	return retData;
    }
    
    /**
     * GET authen/1.2/st/get
     */
    public static String getStData(Context context, String realm, String username) {
    	
    	LogUtil.i("fastonekey", "--LenovoIdServerApi-getStData-rid :" + realm + "  username:" + username);
    	
    	String retData = null;
        try {
            // The ticket must already be stored for this username; without it the method returns a
            // code without any network call.
            String tgtData = 
                    AccountDataCache.getInstance().getUserData(context, "TgtData",
                            username);
            if (tgtData == null) {
                return "USS-0x0202";
            }
            String source = 
                    DeviceInfoUtil.getSource(context);
            String lang = 
                    DeviceInfoUtil.getLanguage(context);
            // Sent as GET, so these pairs become request parameters; "lpsutgt" carries the stored
            // ticket and "realm" names the service the ticket is for.
            String[] getData = { "source", source, "lang", lang, "lpsutgt",
                    tgtData, "realm", realm };
            String echoUrl = ServerAddress.getUrl(context, "uss");
            String echoPath = "authen/1.2/st/get";
            int statusCode = 0;
            HttpResponse response;
            try {
                response = HttpUtil.request(context, HttpMethod.GET, echoUrl, echoPath,
                        getData, null);
            } catch (HttpUtilException httpEx) {
                LogUtil.e("LenovoIdServerApi", "getStData", httpEx);
                // track
                AnalyticsDataHelper.trackEventFail("lenovoid_getst",
                        "getst_network_exception",
                        httpEx.getMessage());
                return "USS-0x0203";
            }

            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                retData = ResponseParser.parseStData(response);
                // Success is judged by Utility.isFailed on the parsed value, not by a null check,
                // so whatever that helper treats as failed is turned into the code string.
                if (Utility.isFailed(retData)) {
                    return "USS-0x0200";
                }
            } else {
                retData = HttpUtil.getErrorData(response);
            }
        } catch (Exception e) {
        }
        
        LogUtil.i("fastonekey", "--LenovoIdServerApi-getStData-retData :"
                + (retData == null ? "null" : "[hidden]"));
        return retData;
    }
    
    /**
     * POST authen/1.2/tgt/renew
     */
    public static String getNewTgtData(Context context, String username) {

    	LogUtil.i("fastonekey", "--LenovoIdServerApi-getNewTgtData-username :" + username);
    	
    	String retData = null;

    	try {
    		// Renewal starts from the ticket already stored for this username; without it a code
    		// is returned and nothing is sent.
    		String tgtData = AccountDataCache.getInstance().getUserData(context, "TgtData",
    				username);
    		if (tgtData == null) {
    			return "USS-0x0202";
    		}
    		String lang = DeviceInfoUtil.getLanguage(context);
    		String source = DeviceInfoUtil.getSource(context);
    		// The body holds only source, language and the current ticket; no device fields are
    		// sent for a renewal.
    		String[] postData = { "source", source, "lang", lang, "lpsutgt",
    				tgtData };

    		String echoUrl = ServerAddress.getUrl(context, "uss");
    		String echoPath = "authen/1.2/tgt/renew";

    		int statusCode = 0;
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("Content-Type", "application/x-www-form-urlencoded");

    		HttpResponse response;
    		try {
    			response = HttpUtil.request(context, HttpMethod.POST, echoUrl, echoPath,
    					postData, map);
    		} catch (HttpUtilException httpEx) {
    			LogUtil.e("LenovoIdServerApi", "getNewTgtData", httpEx);
    			return "USS-0x0203";
    		}

    		statusCode = response.getStatusLine().getStatusCode();
    		if (statusCode == 200) {
    			// Parsed with parseRenewedTgtData rather than parseTgtData, since the renew
    			// endpoint answers in its own format.
    			retData = ResponseParser.parseRenewedTgtData(response);
    			if (retData == null) {
    				retData = "USS-0x0200";
    			}
    		} else {
    			retData = HttpUtil.getErrorData(response);
    		}
    	} catch (Exception e) {
    	}
    	
    	LogUtil.i("fastonekey", "--LenovoIdServerApi-getNewTgtData-retData :"
    			+ (retData == null ? "null" : "[hidden]"));
    	return retData;
    }
    
    /**
     * GET authen/1.2/st/getbycredential
     */
    public static String getStCredentialByServer(Context context,
            String rid, String userName, String newTgtData, String packageName,
            String packageSign, String appName) {

    	LogUtil.i("fastonekey", "--LenovoIdServerApi-getStCredentialByServer-rid :" + rid + "  userName:" + userName
    			+ "  packageName:" + packageName
    			+ "  packageSign:" + packageSign + "  appName:" + appName);

        String defaultRetData = null;

        try {
            // This variant takes the ticket as an argument instead of reading AccountDataCache, so
            // the caller chooses which ticket to use.
            if (newTgtData == null) {
                return "USS-0x0202";
            }
            String source = 
                    DeviceInfoUtil.getSource(context);
            String lang = 
                    DeviceInfoUtil.getLanguage(context);

            // Besides the ticket and realm, the calling app's package name, package signature and
            // app name go with the request.
            String[] getData = { "source", source, "lang", lang, "lpsutgt",
                    newTgtData, "realm", rid, "packagename", packageName,
                    "packagesign", packageSign, "appname", appName };
            String echoUrl = ServerAddress.getUrl(context, "uss");
            String echoPath = "authen/1.2/st/getbycredential";

            LogUtil.d("LenovoIdServerApi", "getbycredential realid = " + rid);
            int statusCode = 0;
            String retData;
            HttpResponse response;

            try {
                response = HttpUtil.request(context, HttpMethod.GET, echoUrl, echoPath,
                        getData, null);
            } catch (HttpUtilException httpEx) {
                // A network failure is logged and tracked under the same analytics event as
                // getStData.
                LogUtil.e("LenovoIdServerApi", "getStCredentialByServer", httpEx);
                // track
                AnalyticsDataHelper.trackEventFail("lenovoid_getst",
                        "getst_network_exception",
                        httpEx.getMessage());
                return "USS-0x0203";
            }

            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                retData = ResponseParser.parseStData(response);
                if (Utility.isFailed(retData)) {
                    return "USS-0x0200";
                }
            } else {
                retData = HttpUtil.getErrorData(response);
            }
            // defaultRetData is set only after the whole success or error branch has run; an
            // exception anywhere earlier leaves it null.
            defaultRetData = retData;
        } catch (Exception e) {
        }
        LogUtil.i("fastonekey", "--LenovoIdServerApi-getStCredentialByServer-retData :"
                + (defaultRetData == null ? "null" : "[hidden]"));
        return defaultRetData;
    }
    
    /**
     * GET verifyst/1.2/getuserinfo
     */
    public static UserInfo getUserInfoByToken(Context context, String authToken, String realm) {

    	// Logs only the realm, not the token.
    	LogUtil.i("fastonekey", "--LenovoIdServerApi-getUserInfoByToken-realm :" + realm);
    	// Created before the request so that every failure path can still return an object with an
    	// error code set, rather than null.
    	UserInfo userinfo = new UserInfo();
        try {
            // Build https param string
            String lang = 
                    DeviceInfoUtil.getLanguage(context);
            String lpsust = authToken;
            String[] postData = { "lang", lang, "realm", realm, "lpsust", lpsust };

            String echoUrl = ServerAddress.getUrl(context, "uss");
            String echoPath = "verifyst/1.2/getuserinfo";
            int statusCode = 0;
            Map<String, String> map = new HashMap<String, String>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response;
            try {
                response = HttpUtil.request(context, HttpMethod.GET, echoUrl, echoPath,
                        postData, null);
            } catch (HttpUtilException httpEx) {
                LogUtil.e("LenovoIdServerApi", "getUserInfoByToken", httpEx);
                userinfo.setErrorCode("USS-0x0203");
                return userinfo;
            }

            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // On 200 the pre-built object is replaced by the parsed one, so on success any
                // error code comes from ResponseHelper.parseUserInfo.
                userinfo = ResponseHelper.parseUserInfo(response);
            } else {
                // When a non-200 answer has no readable error message, a fixed code string is used
                // so the caller always gets some error code.
                String errorMsg = ResponseHelper.getErrorMessage(response);
                if (TextUtils.isEmpty(errorMsg)) {
                    userinfo.setErrorCode("USS-0x0200");
                } else {
                    userinfo.setErrorCode(errorMsg);
                }
            }
        } catch (Exception e) {
        }
        // Logs the user info object through its toString.
        LogUtil.i("fastonekey", "--LenovoIdServerApi-getUserInfoByToken-userinfo :" + userinfo);
        return userinfo;
    }

    /**
     * POST authen/1.2/clientlogout
     */
    public static int logout(Context context, String username, String lpsutgt) {
        // Starts at 0; if a non-HttpUtilException is thrown, 0 is what gets returned.
        int ret = 0;
        try {

            // Logout sends the ticket passed in by the caller, not one read from the cache.
            String[] postStr = { "source", DeviceInfoUtil.getSource(context), "lang",
                    DeviceInfoUtil.getLanguage(context), "lpsutgt", lpsutgt };

            String echoUrl = ServerAddress.getUrl(context, "uss");
            String echoPath = "authen/1.2/clientlogout";

            HttpResponse response;
            Map<String, String> map = new HashMap<String, String>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            try {
                response = HttpUtil.request(context, HttpMethod.POST, echoUrl, echoPath,
                        postStr, map);
            } catch (HttpUtilException httpEx) {
                LogUtil.e("LenovoIdServerApi", "logout", httpEx);
                // A failed send is reported as -203, which the callers of validVerifyCode and
                // isAccountExist also get for the same case.
                ret = -203;
                return ret;
            }
            // Any response, whatever its status, is turned into an int by HttpUtil.getResultCode.
            ret = HttpUtil.getResultCode(response);

        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Tries SIM slot 0 first, then slot 1; if both are empty the result is null, never an empty
     * string. For example slot 0 "" and slot 1 "12345678" gives "12345678".
     */
    private static String getImsi(Context context) {
        String imsi = SMSUtility.getIMSI(context, 0);
        String imsi1 = SMSUtility.getIMSI(context, 1);
        if (TextUtils.isEmpty(imsi)) {
            if (!TextUtils.isEmpty(imsi1)) {
                imsi = imsi1;
            } else {
                imsi = null;
            }
        }
        return imsi;
    }

    private static String getSimOperator(Context context, String imsi) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator code goes through pickOperatorCode first, which handles comma lists and
        // falls back to the IMSI prefix.
        String operator = manager.getSimOperator();
        operator = pickOperatorCode(imsi, operator);
        if (operator != null) {
            operator = operator.trim();
        }

        if (TextUtils.isEmpty(operator)) {
            // The reflective fallback runs only when the operator is null; an empty but non-null
            // value is returned as it is.
            if (operator == null) {
                // Looks up the multi-SIM helper by reflection, so devices without that class just
                // get null back from ReflectUtils and the operator stays null.
                Object obj = ReflectUtils.invokeClass(
                        "android.provider.MultiSIMUtils", "getDefault",
                        new Class[] { Context.class }, context);
                if (obj != null) {
                    String subscriberId = (String) ReflectUtils.invoke(obj, "getSubscriberId",
                            new Class[] { int.class }, 0);
                    // Takes the first five characters of the subscriber id from slot 0, or from
                    // slot 1 if slot 0's id is null or five characters or shorter. For example
                    // "123456789" gives "12345".
                    if (subscriberId != null && subscriberId.length() > 5) {
                        operator = subscriberId.substring(0, 5);
                    } else {
                        subscriberId = (String) ReflectUtils.invoke(obj,
                                "getSubscriberId", new Class[] { int.class }, 1);
                        if (subscriberId != null && subscriberId.length() > 5) {
                            operator = subscriberId.substring(0, 5);
                        }
                    }

                } else {
                    operator = null;
                }

            }
        }

        return operator;
    }

    private static String getNetworkOperator(Context context, String imsi) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Prefers the network operator; only when that yields an empty or null code does it fall
        // back to getSimOperator.
        String operator = manager.getNetworkOperator();
        operator = pickOperatorCode(imsi, operator);
        LogUtil.d("LenovoIdServerApi", "getNetworkOperator getSimOperator = "
                + operator);
        if (TextUtils.isEmpty(operator)) {
            operator = getSimOperator(context, imsi);
            LogUtil.d("LenovoIdServerApi", "getNetworkOperator getSimOperator = "
                    + operator);
        }
        return operator;
    }

    private static String pickOperatorCode(String imsi, String operatorCode) {
        String operator = null;
        // A blank or null code skips this block and goes on to the IMSI prefix below.
        if (operatorCode != null && operatorCode.trim().length() > 0) {
            if (!operatorCode.contains(",")) {
                return operatorCode;
            } else {
                // For a comma list the first entry containing "46" wins, checked in order. For
                // example "31026,46002" gives "46002".
                String[] strs = operatorCode.split(",");
                if (strs.length > 0) {
                    if (strs[0].contains("46")) {
                        operator = strs[0];
                        return operator;
                    } else if (strs[1].contains("46")) {
                        operator = strs[1];
                        return operator;
                    }
                    // When neither entry contains "46" the method returns null here and does not
                    // try the IMSI prefix.
                    return operator;
                }
            }
        }
        // Reached only when the operator code is null or blank; an IMSI longer than five
        // characters gives its first five characters, anything else gives null.
        if (imsi != null) {
            if (imsi.length() > 5) {
                operator = imsi.substring(0, 5);
            }
        }
        return operator;
    }

    /**
     * POST accounts/1.4/user/new/sms
     */
    public static SmsOneKeyInfo getOneKeyRegisterData(Context context) {
        SmsOneKeyInfo smsOneKeyInfo = null;
        String deviceid = null;
        String imsi = null;
        String simoperator = null;
        String networkoperator = null;
        String lang = null;
        String source = null;
        String deviceidtype = null;
        String devicecategory = null;
        String devicevendor = null;
        String devicefamily = null;
        String devicemodel = null;
        Random random = null;
        int password = 0;
        String strPass = null;
        String retData = null;

        smsOneKeyInfo = new SmsOneKeyInfo();

        try {

            deviceid = DeviceInfoUtil.getDeviceId(context);
            if (deviceid == null) {
                smsOneKeyInfo.setErrorMessage("USS-0201");
                return smsOneKeyInfo;
            }
            imsi = getImsi(context);
            simoperator = getSimOperator(context, imsi);
            networkoperator = getNetworkOperator(context, imsi);
            LogUtil.d("LenovoIdServerApi",
                    "start imsi = " + imsi + ",simoperator = "
                            + simoperator + ",networkoperator = " + networkoperator);

            // The literal text "null" and "00000" count as missing too, and then the SIM operator
            // is sent in place of the network operator.
            if (networkoperator == null || TextUtils.isEmpty(networkoperator)
                    || "null".equals(networkoperator) || "00000".equals(networkoperator)) {
                LogUtil.d("LenovoIdServerApi", "use simoperator instead of networkoperator");
                networkoperator = simoperator;
            }
            lang = DeviceInfoUtil.getLanguage(context);
            source = DeviceInfoUtil.getSource(context);
            deviceidtype = DeviceInfoUtil.getDeviceidType(context);
            devicecategory = DeviceInfoUtil.getDeviceCategory(context);
            devicevendor = DeviceInfoUtil.getDeviceVendor(context);
            devicefamily = DeviceInfoUtil.getDeviceFamily(context);
            devicemodel = DeviceInfoUtil.getDeviceModel(context);
            random = new SecureRandom();
            // six-digit password for the new account
            password = random.nextInt(999999);
            if (password < 100000) {
                strPass = String.valueOf(password + 100000);
            } else {
                strPass = String.valueOf(password);
            }
            // The generated password goes to the server with the device fields, fixed type "1",
            // the IMSI, and both operator codes under "so" and "no".
            String[] postData = { "password", strPass, "source", source,
                    "deviceidtype", deviceidtype, "deviceid", deviceid,
                    "devicecategory", devicecategory, "devicevendor",
                    devicevendor, "devicefamily", devicefamily, "devicemodel",
                    devicemodel, "lang", lang, "type", "1", "imsi", imsi,
                    "so", simoperator, "no", networkoperator };

            String echoUrl = ServerAddress.getUrl(context, "uss");
            String echoPath = "accounts/1.4/user/new/sms";
            int statusCode = 0;
            Map<String, String> map = new HashMap<String, String>();
            map.put("Content-Type",
                    "application/x-www-form-urlencoded");

            HttpResponse response = null;
            try {
                response = HttpUtil.request(context, HttpMethod.POST, echoUrl,
                        echoPath, postData, map);
            } catch (HttpUtilException httpEx) {
                LogUtil.e("LenovoIdServerApi", "getOneKeyRegisterDataNew", httpEx);
                // A failed send returns null here, while a missing device id returns an object
                // with an error message, so callers must handle both shapes.
                return null;
            }

            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // On 200 the parsed info gets the generated password attached, since the caller
                // has no other way to learn it; a null parse falls through to the final return and
                // gives null.
                smsOneKeyInfo = ResponseParser.parseSmsOneKeyInfo(response);
                if (smsOneKeyInfo != null) {
                    smsOneKeyInfo.setPassword(strPass);
                    return smsOneKeyInfo;
                }
            } else {
                LogUtil.d("LenovoIdServerApi", "imsi = " + imsi + ",simoperator = "
                        + simoperator + ",networkoperator = " + networkoperator);
                retData = HttpUtil.getErrorData(response);
                // A non-200 answer gives a new info object carrying only the error data as its
                // message.
                smsOneKeyInfo = new SmsOneKeyInfo();
                smsOneKeyInfo.setErrorMessage(retData);
                return smsOneKeyInfo;
            }
        } catch (Exception e) {
            // Any other exception returns null, not an object with an error.
            return null;
        }
        return smsOneKeyInfo;
    }

    /**
     * POST accounts/1.4/user/q/sms
     */
    public static String getOneKeyRegisterResult(Context context,
            String key) {

        String retData = null;
        String type = "1";

        // Asks for the result of a one-key registration by its key "k", with the same fixed type
        // "1" used when the registration was requested.
        String[] postData = { "k", key, "type", type };

        try {
            String echoUrl = ServerAddress.getUrl(context, "uss");
            String echoPath = "accounts/1.4/user/q/sms";
            int statusCode = 0;
            Map<String, String> map = new HashMap<String, String>();
            map.put("Content-Type",
                    "application/x-www-form-urlencoded");

            HttpResponse response;

            try {
                response = HttpUtil.request(context, HttpMethod.POST, echoUrl,
                        echoPath, postData, map);
            } catch (HttpUtilException httpEx) {
                LogUtil.e("LenovoIdServerApi", "getOneKeyRegisterResultNew", httpEx);
                return "USS-0x0203";
            }

            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // On 200 the parsed result is returned, and a null parse becomes a code string;
                // other statuses return the error data.
                retData = ResponseParser.parseOneKeyRegisterResult(response);
                if (retData == null) {
                    retData = "USS-0x0200";
                }
            } else {
                retData = HttpUtil.getErrorData(response);
            }

        } catch (Exception e) {

        }
        return retData;
    }

    /**
     * GET accounts/1.5/mpwd
     */
    public static String modifyPassword(Context appcontext, String username,
            int type, String licensekey, String password, String areaCode) {
        // Starts empty, and an exception or a failed send also gives "", so the caller gets ""
        // instead of a parsed result on those paths.
        String modifyPassword = "";
        try {
            String usernametype = getAccountType(username);
            String lang = DeviceInfoUtil.getLanguage(appcontext);
            String source = DeviceInfoUtil.getNewSource(appcontext);
            String deviceidtype = DeviceInfoUtil.getDeviceidType(appcontext);
            String osversion = DeviceInfoUtil.getOsVersion(appcontext);
            String newpassword = password;
            // The verify code sent to the user goes under "verifycode" next to the new password;
            // the realm value is fixed here.
            String[] postData = { "username", username, "realm",
                    "billing.example", "source", source, "verifycode", licensekey,
                    "newpassword", newpassword };

            String echoUrl = ServerAddress.getUrl(appcontext, "uss");
            String[] pathParam = { usernametype, username };
            String echoPath = "accounts/1.5/mpwd";
            Map<String, String> map = new HashMap<String, String>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response;

            try {
                // Sent as GET without a Context, so these pairs travel as request parameters.
                response = HttpUtil.requestWithoutContext(HttpMethod.GET, echoUrl,
                        echoPath, postData, map);

            } catch (HttpUtilException httpEx) {
                LogUtil.e("LenovoIdServerApi", "modifyPassword", httpEx);
                return "";
            }
            // Whatever the status code, the response is handed whole to
            // HttpUtil.parseModifyPasswordResult.
            modifyPassword = HttpUtil.parseModifyPasswordResult(response);
        } catch (Exception e) {

        }
        return modifyPassword;
    }

    /**
     * POST accounts/1.4/sendVerifyCode
     * 
     * Register by phone.
     * 1. Request verify code.
     */
    public static RegistVerifyResult requestRegisterVerifyCode(Context context,
            String account) {
        String lang = DeviceInfoUtil.getLanguage(context);
        String areaCode = "";
        String phone = account;
        // account must be non-null. A leading "+" is taken as a three-character area code:
        // "+44123" gives area code "+44" and phone "123"; longer prefixes are not recognised.
        if (account.startsWith("+")) {
            areaCode = account.substring(0, 3);
            phone = account.substring(3, account.length());
        }
        String username = phone;
        String usernametype = getAccountType(username);
        String username_phone = phone;
        String type = String.valueOf(1);
        // The area code goes in the body and the bare phone number in the query string.
        String[] postData = { "type", type, "lang", lang, "areacode", areaCode };

        String echoUrl = ServerAddress.getUrl(context, "uss");
        String[] pathParam = { usernametype, username_phone };
        String echoPath = "accounts/1.4/sendVerifyCode" + "?"
                + HttpUtil.buildQuery(pathParam);
        Map<String, String> map = new HashMap<String, String>();

        map.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response;

        try {
            response = HttpUtil.request(context, HttpMethod.POST, echoUrl, echoPath,
                    postData, map);
        } catch (HttpUtilException httpEx) {
            // This method does not catch other exceptions, so anything but HttpUtilException
            // reaches the caller.
            LogUtil.d("LenovoIdServerApi", "getRegistByPhoneVC", httpEx);
            return RegistVerifyResult.NETWORK_ERROR;
        }

        // The parsed body is read before the status code; if it is empty, the status code as a
        // string is passed to RegistVerifyResult.fromResponse instead.
        String responseBody = ResponseParser.parseSendVerifyCodeResult(response);
        int statusCode = response.getStatusLine().getStatusCode();

        return RegistVerifyResult.fromResponse(TextUtils.isEmpty(responseBody) ? Integer
                .toString(statusCode) : responseBody);
    }

    /**
     * GET accounts/1.5/sendSmsCode
     * @return VerifyCode
     */
    public static String getVerifyCode(Context context, String account,
            int type, String areaCode, String lpsutgt) {
        String usernametype = getAccountType(account);
        String lang = DeviceInfoUtil.getLanguage(context);
        String source;

        String[] postData;
        // The body has three shapes: types 4 and 5 add the caller's ticket, type 2 sends a signed
        // request, and every other type sends only type, language and area code.
        if (type != 2 && type != 4 && type != 5) {
            postData = new String[] { "type", String.valueOf(type), "lang",
                    lang, "areacode", areaCode };
        } else if (type == 4 || type == 5) {
            postData = new String[] { "type", String.valueOf(type), "lang",
                    lang, "areacode", areaCode, "lpsutgt", lpsutgt };
        } else {
            source = DeviceInfoUtil.getNewSource(context);
            String realm = "billing.example";
            String type_string = String.valueOf(type);
            String secretKey = "SIGN_SECRET_PLACEHOLDER";
            String clearText = secretKey + account + realm + source
                    + type_string;
            // The signature is the lowercase hex of SHA-256 over secretKey, account, realm, source
            // and type joined in that order, so changing any of these values or their order
            // changes the sign sent.
            String sign = new String(Hex.encodeHex(DigestUtils
                    .sha256(secretKey + account + realm + source + type_string)));

            postData = new String[] { "phone", account, "lang", lang, "realm",
                    realm, "source", source, "type", type_string, "sign", sign };
        }
        String echoUrl = ServerAddress.getUrl(context, "uss");
        String echoPage = "accounts/1.5/sendSmsCode";

        // Every type also sends the account type and account in the query string.
        String[] pathParam = { usernametype, account };
        echoPage = echoPage + "?" + HttpUtil.buildQuery(pathParam);

        Map<String, String> map = new HashMap<String, String>();

        map.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response;

        try {
            response = HttpUtil.request(context, HttpMethod.GET, echoUrl,
                    echoPage, postData, map);
        } catch (HttpUtilException httpEx) {
            LogUtil.d("LenovoIdServerApi", "getVerifyCode", httpEx);
            // A failed send returns an empty string rather than a code, so callers treat "" as
            // failure.
            return "";
        }
        return HttpUtil.parseVerifyCodeResult(response);
    }

    /**
     * POST accounts/1.4/verifySendCode
     */
    public static int validVerifyCode(Context context, String account,
            int type, String verifyCode, String areaCode) {
        String usernametype = getAccountType(account);
        // Sends the code the user typed, with the same type number and area code used when the
        // code was requested.
        String[] postData = { "type", String.valueOf(type), "code",
                verifyCode, "areacode", areaCode };

        String echoUrl = ServerAddress.getUrl(context, "uss");
        String[] pathParam = { usernametype, account };
        String echoPage = "accounts/1.4/verifySendCode" + "?"
                + HttpUtil.buildQuery(pathParam);
        Map<String, String> map = new HashMap<String, String>();

        map.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response;

        try {
            response = HttpUtil.request(context, HttpMethod.POST, echoUrl,
                    echoPage, postData, map);
        } catch (HttpUtilException httpEx) {
            LogUtil.d("LenovoIdServerApi", "ValidVerifyCode", httpEx);
            // Matches the -203 used by logout for a failed send; other results come from
            // HttpUtil.getResultCode.
            return -203;
        }

        return HttpUtil.getResultCode(response);
    }

    /**
     * POST accounts/1.4/regLogin
     */
    public static String regLogin(Context context, String account, String code,
            String areaCode) {
        String phone = account;

        // Strips a leading "+" and the next two characters, as requestRegisterVerifyCode does; the
        // area code itself comes separately in areaCode.
        if (account.startsWith("+")) {
            phone = account.substring(3, account.length());
        }

        String deviceid = null;
        deviceid = DeviceInfoUtil.getDeviceId(context);

        if (deviceid == null) {
            return "USS-0x0201";
        }
        String usernametype = getAccountType(phone);
        String lang = DeviceInfoUtil.getLanguage(context);
        String imsi = DeviceInfoUtil.getSubscriberId(context);
        // The verify code is sent under the key "code" in place of a password, so this call both
        // checks the code and signs in.
        String password = code;

        String source = DeviceInfoUtil.getSource(context);
        String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String osversion = DeviceInfoUtil.getOsVersion(context);

        String[] postData = { "lang", lang, "code", password, "source",
                source, "deviceidtype", deviceidtype, "deviceid", deviceid,
                "devicecategory", devicecategory, "devicevendor", devicevendor,
                "devicefamily", devicefamily, "devicemodel", devicemodel,
                "osversion", osversion, "imsi", imsi, "areacode", areaCode };

        String echoUrl = ServerAddress.getUrl(context, "uss");
        String[] pathParam = { usernametype, phone };
        String echoPath = "accounts/1.4/regLogin" + "?"
                + HttpUtil.buildQuery(pathParam);
        int statusCode = 0;
        Map<String, String> map = new HashMap<String, String>();

        map.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response;

        try {
            response = HttpUtil.request(context, HttpMethod.POST, echoUrl,
                    echoPath, postData, map);
        } catch (HttpUtilException httpEx) {
            LogUtil.d("LenovoIdServerApi", "regLogin", httpEx);
            return "USS-0x0203";
        }
        statusCode = response.getStatusLine().getStatusCode();
        String retData = null;
        // A successful answer is parsed like a password login, so the result can be used the same
        // way as getTgtData's.
        if (statusCode == 200) {
            retData = ResponseParser.parseTgtData(response);
            if (retData == null) {
                retData = "USS-0x0200";
            }
        } else {
            retData = HttpUtil.getErrorData(response);
            LogUtil.d("LenovoIdServerApi", "regLogin failed: " + retData);
        }
        return retData;
    }
    
    /**
     * POST accounts/1.4/getUid
     */
    public static boolean isAccountCanUse(Context context, String account) {
        String usernametype = getAccountType(account);

        String echoUrl = ServerAddress.getUrl(context, "uss");
        String[] pathParam = { usernametype, account };
        String echoPath = "accounts/1.4/getUid" + "?"
                + HttpUtil.buildQuery(pathParam);

        boolean isExist = false;
        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response;
        try {
            // No body is sent; the account and its type go only in the query string.
            response = HttpUtil.request(context, HttpMethod.POST, echoUrl,
                    echoPath, null, map);
            int errorCode = ResponseHelper.getErrorCode(response);
            // Only server error code 103 makes this true; any other code, including success, gives
            // false.
            if (errorCode == 103) {
                LogUtil.d("LenovoIdServerApi", "isAccountCanUse:can use this account = " + account);
                isExist = true;
            }
        } catch (HttpUtilException httpEx) {
            LogUtil.d("LenovoIdServerApi", "isAccountUsed", httpEx);
            isExist = false;
        }
        return isExist;
    }

    /**
     * POST accounts/1.4/getUid
     */
    public static int isAccountExist(Context context, String account) {
        String usernametype = getAccountType(account);

        String echoUrl = ServerAddress.getUrl(context, "uss");
        String[] pathParam = { usernametype, account };
        String echoPath = "accounts/1.4/getUid" + "?"
                + HttpUtil.buildQuery(pathParam);

        int ret = 0;
        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/x-www-form-urlencoded");

        HttpResponse response;
        try {
            response = HttpUtil.request(context, HttpMethod.POST, echoUrl,
                    echoPath, null, map);
            // Returns the server's error code unchanged, leaving its meaning to the caller, and
            // -203 on a failed send.
            int errorCode = ResponseHelper.getErrorCode(response);
            ret = errorCode;
            LogUtil.d("LenovoIdServerApi", "isAccountExist exist = " + ret);
        } catch (HttpUtilException httpEx) {
            LogUtil.d("LenovoIdServerApi", "isAccountExist", httpEx);
            ret = -203;
        }
        return ret;
    }

    /**
     * GET game_sdk!getAppLink.action
     */
    public static boolean getGameCenterUrl(Context context, String realm,
            String packageName, List linkList,
            String token, String openAppId) {
        // With no stored update time "0" is sent, so the first call asks from time zero.
        String lastTime = AccountDataCache.getInstance().getLastLinkUpdateTime(context);
        if (lastTime == null) {
            lastTime = "0";
        }

        String[] postData = { "pn", packageName, "realm", realm, "lastTime",
                lastTime, "token", token, "openAppId", openAppId };

        // This call uses a fixed base URL instead of ServerAddress.
        String echoUrl = "http://games.example/business/";
        LogUtil.d("LenovoIdServerApi", "getGameCenterUrl=" + echoUrl);
        String echoPath = "game_sdk!getAppLink.action";

        HttpResponse response;
        Map<String, String> map = new HashMap<String, String>();

        map.put("Content-Type", "application/x-www-form-urlencoded");

        try {
            response = HttpUtil.request(context, HttpMethod.GET, echoUrl,
                    echoPath, postData, map);
        } catch (HttpUtilException httpEx) {
            LogUtil.d("LenovoIdServerApi", "getGameCenterUrl", httpEx);
            // Prints the stack trace besides logging it, then returns false without touching the
            // stored update time.
            httpEx.printStackTrace();
            return false;
        }
        // The parser fills the caller's linkList; only when it reports success is the current UTC
        // time in seconds saved as the next call's lastTime, so a failed call asks again from the
        // older time.
        boolean isSuccess = ResponseHelper.parseGameAppLinks(response, linkList);
        if (isSuccess) {
            String currentTime = Long.toString(Utility.getUTCCurrentSeconds());
            AccountDataCache.getInstance().setLastLinkUpdateTime(context, currentTime);
        }
        return isSuccess;
    }

    // Requests the real-name verification configuration of a user.
    public static String[] requestRealAuthInfo(Context context, String openId){
        LogUtil.i("fastonekey", "--LenovoIdServerApi--requestRealAuthInfo :" + openId);
        // The action is chosen by "c", here the verified-config query, with the open id as
        // "userID".
        String[] postData = {"c","getVerifiedConf","userID",openId};
        String echoUrl = getServerUrl(context);
        String echoPath = "mobile_charge_for_game_center.xhtml";
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String,String> map = new HashMap<String,String>();
        map.put("Content-Type","application/x-www-form-urlencoded");
        HttpResponse response;
        try{
            response = HttpUtil.request(context, httpMethod, echoUrl,echoPath,postData,map);
        }catch(HttpUtilException httpEx){
            LogUtil.d("LenovoIdServerApi", "checkRealAuthBySDK=", httpEx);
            // "0" marks failure, with an empty second element.
            return new String[]{"0",""};
        }
        return handleRealAuthInfoResponse(response);
    }
    
    /**
     * Returns "1" with the raw body for any status code; only a failure to read the body gives "0"
     * and an empty string.
     */
    private static String[] handleRealAuthInfoResponse(HttpResponse response){
        String retData ="";
        try {
            retData =EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            return new String[]{"0",""};
        }
        LogUtil.d("LenovoIdServerApi", "handleRequestRealAuthInfoResponse : "+retData);
        return new String[]{"1",retData};
    }

    // 检查用户是不是已经是实名用户
	public static String[] checkRealAuthBySDK(Context context,String sst,String realm){
		LogUtil.i("fastonekey", "--LenovoIdServerApi--checkRealAuthBySDK :" + sst + "  :" + realm);
        // Sends the service ticket and realm to the real-name query page on the pay server.
        String[] postData = {"st",sst,"realm",realm};
        String echoUrl = getServerUrl(context);
		String echoPath = "mobile_query_real_identify.xhtml";
		HttpMethod httpMethod = HttpMethod.POST;
		Map<String,String> map = new HashMap<String,String>();
		map.put("Content-Type","application/x-www-form-urlencoded");
		HttpResponse response;
		try{
		    response = HttpUtil.request(context, httpMethod, echoUrl,echoPath,postData,map);
		}catch(HttpUtilException httpEx){
		    LogUtil.d("LenovoIdServerApi", "checkRealAuthBySDK.HttpUtilException=",httpEx);
			// 3: network or request error
			return new String[]{"3",""};
		}
		// Parsing the answer into the result array is left to HttpUtil.parseRealAuthCheckResult.
		return HttpUtil.parseRealAuthCheckResult(response);
	}
	
	// 实名制
    public static String[] checkRealAuth(Context context, String sst, String realm,
            String idNumber, String userName) {
        // Sends the ID number and real name with the service ticket and realm.
        String[] postData = { "st", sst, "idnumber", idNumber, "realname",
                userName, "realm", realm};
        String echoUrl = getServerUrl(context);
        String echoPath = "mobile_verify_real_identity.xhtml";
        HttpMethod httpMethod = HttpMethod.POST;
        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse response;
        try {
            response = HttpUtil.request(context, httpMethod, echoUrl, echoPath, postData, map);
        } catch (HttpUtilException httpEx) {
            LogUtil.d("realauth", "checkRealAuth=", httpEx);
            // A failed send returns a three-element array {"00", "0", "0"}, unlike the two-element
            // arrays used by the other real-name calls.
            return new String[] {"00", "0", "0"};
        }
        LogUtil.d("realauth", "response=" + response.toString());
        return HttpUtil.parseRealAuthResult(response);
    }

    // The pay server address may be overridden by a config file of a helper app.
    public static String getServerUrl(Context context) {
        try {
        	// The default pay server URL is used whenever the override file is missing, unreadable
        	// or holds an unknown value.
        	String serverUrl = "http://pay.example/";
        	BufferedReader reader = null;
        	PackageManager manager = context.getPackageManager();
        	// If this package is not installed getApplicationInfo throws, and the outer catch
        	// returns the default URL.
        	ApplicationInfo applicationInfo = manager.getApplicationInfo(
        			"com.lenovo.ChangePayServerAddress",
        			PackageManager.GET_META_DATA);
        	// Only the first line of the config file in that package's files directory is read.
        	String serverUrlFilePath = applicationInfo.dataDir + "/files/lds.cfg";
        	File file = new File(serverUrlFilePath);
        	if (!file.exists()) {
        		return serverUrl;
        	}
        	
        	try {
        		reader = new BufferedReader(new FileReader(file));
        		String url = reader.readLine();
        		// Matching ignores case, but the fixed constant is returned rather than the file's
        		// text, so only these two values can override the default.
        		if ("http://billing.example/".equalsIgnoreCase(url)) {
        			serverUrl = "http://billing.example/";
        		} else if ("http://pay-test.example/".equalsIgnoreCase(url)) {
        			serverUrl = "http://pay-test.example/";
        		} else {
        			serverUrl = "http://pay.example/";
        		}
        	} catch (Exception e) {
        		// A read error closes the reader here, then the finally block closes it again.
        		if (null != reader) {
        			try {
        				reader.close();
        			} catch (Exception ex) {
        			}
        		}
        	} finally {
        		// The finally block closes the reader on every path once it was opened.
        		if (null != reader) {
        			try {
        				reader.close();
        			} catch (Exception ex) {
        			}
        		}
        	}
        	
        	return serverUrl;
        }catch(Exception ne){
        	// Any failure in the lookup, such as the package not being found, gives the default
        	// URL.
        	return "http://pay.example/";
        }
	}
}
