package com.lenovo.lsf.pay.utils;

import java.text.DecimalFormat;

/**
 * Amount texts. Amounts are in fen; one V-coin is one yuan.
 */
public class StringUtil {

    /**
     * Same as getPrice with no unit: 600 fen gives "6".
     */
    public static String getAibeibi(PreferencesHelper helper, int amount) {
        return getPrice(amount, "");
    }

    public static String getUnit(PreferencesHelper helper) {
        return helper.context.getString(ResourceProxy.string(helper.context, "com_lenovo_lsf_pay_v_name"));
    }

    /** 600 gives "6", 1999 gives "19.99". */
    public static String getPrice(int fen, String unit) {
        // At most two decimals, with trailing zeros dropped: 1050 gives "10.5" and 0 gives "0".
        return new DecimalFormat("0.##").format(fen / 100.0) + unit;
    }
}
