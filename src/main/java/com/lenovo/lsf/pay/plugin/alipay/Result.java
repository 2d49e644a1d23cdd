package com.lenovo.lsf.pay.plugin.alipay;

/**
 * The Alipay SDK's answer, "resultStatus={9000};memo={...};result={...}". 9000 paid, 8000 in
 * progress, 6001 cancelled by the user; anything else did not pay.
 */
public class Result {
    public String resultStatus;

    public Result(String raw) {
        String key = "resultStatus={";
        // A null or malformed answer leaves resultStatus null.
        int start = raw == null ? -1 : raw.indexOf(key);
        int end = start < 0 ? -1 : raw.indexOf('}', start);
        // For "resultStatus={9000};memo={}" this takes the text between the braces, 9000.
        resultStatus = end < 0 ? null : raw.substring(start + key.length(), end);
    }
}
