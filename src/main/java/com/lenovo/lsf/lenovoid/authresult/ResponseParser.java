package com.lenovo.lsf.lenovoid.authresult;

import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/** Reads the tickets out of the account server's JSON replies; null when a reply lacks them. */
public class ResponseParser {
    private static String field(HttpResponse response, String name) {
        JSONObject json = HttpUtil.json(response);
        // The status is not checked. A missing field, an empty field or a non-JSON body gives
        // null.
        String value = json == null ? "" : json.optString(name);
        return value.length() > 0 ? value : null;
    }

    public static String parseTgtData(HttpResponse response) {
        return field(response, "tgt");
    }

    public static String parseRenewedTgtData(HttpResponse response) {
        return field(response, "tgt");
    }

    public static String parseStData(HttpResponse response) {
        return field(response, "st");
    }

    /** {"k":..., "smsport":..., "smscontent":...}: the key to poll with, and the SMS the user must send. */
    public static SmsOneKeyInfo parseSmsOneKeyInfo(HttpResponse response) {
        JSONObject json = HttpUtil.json(response);
        // The key is required. smsport and smscontent may come back as "".
        if (json == null || json.optString("k").length() == 0) {
            return null;
        }
        SmsOneKeyInfo info = new SmsOneKeyInfo();
        info.setKey(json.optString("k"));
        info.setSmsPort(json.optString("smsport"));
        info.setSmsContent(json.optString("smscontent"));
        return info;
    }

    /** The TGT of the account that the one-key SMS registered, or null while none is. */
    public static String parseOneKeyRegisterResult(HttpResponse response) {
        return field(response, "tgt");
    }

    /** "" when the code was sent, else the error code. */
    public static String parseSendVerifyCodeResult(HttpResponse response) {
        // Success is "" here, whereas the HttpUtil parsers use "0".
        return HttpUtil.ok(response) ? "" : HttpUtil.getErrorData(response);
    }
}
