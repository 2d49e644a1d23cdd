/*
 * Holds one pay channel parsed from a JSON object in the init reply: type and name can also be set
 * later, while the localized names, minimum fee, fee rate and maxAliQuickAmount are read-only.
 */
package com.lenovo.lsf.pay.net.parameter;

import org.json.JSONObject;

/**
 * One pay channel of the cashier: 7 bank card, 8 Alipay, 9 Tenpay, 10 phone card, 21 UnionPay,
 * 24 SMS, 25 WeChat, 27 game card, 28 WAP WeChat. Fees are in fen.
 */
public class Channel implements IParseJSON {
    private int type;
    private String name;
    private String twName;
    private String enName;
    private int minfee;
    private int feeRate;
    private int maxAliQuickAmount;

    @Override
    public Channel parseJson(JSONObject obj) {
        // optInt gives 0 for a missing or non-numeric key, so a channel without a type reads as 0,
        // which is not one of the listed types.
        type = obj.optInt("type");
        name = obj.optString("name");
        // A missing localized name falls back to name, which is itself "" when absent, so after
        // parseJson none of the three names is null.
        twName = obj.optString("twName", name);
        enName = obj.optString("enName", name);
        minfee = obj.optInt("minfee");
        feeRate = obj.optInt("feeRate");
        maxAliQuickAmount = obj.optInt("maxAliQuickAmount");
        // Returning this lets callers build a list with new Channel().parseJson(...).
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTwName() {
        return twName;
    }

    public String getEnName() {
        return enName;
    }

    public int getMinfee() {
        return minfee;
    }

    public int getFeeRate() {
        return feeRate;
    }

    public int getMaxAliQuickAmount() {
        return maxAliQuickAmount;
    }
}
