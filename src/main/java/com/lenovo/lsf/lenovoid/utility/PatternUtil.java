package com.lenovo.lsf.lenovoid.utility;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Format checks of account names and SMS verification codes.
 */
public final class PatternUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /** A verification code as the SMS carries it: 4 to 6 digits. */
    private static final Pattern CODE = Pattern.compile("\\d{4,6}");

    private PatternUtil() {
    }

    public static boolean checkEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean checkPhoneNum(String s) {
        // matches() tests the whole string, so "+8613..." or a number with spaces fails.
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean checkCode(String s) {
        // For example, "0123" and "123456" pass, while "123" and "1234567" fail.
        return s != null && CODE.matcher(s).matches();
    }
}
