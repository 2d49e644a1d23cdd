package com.lenovo.pay.service.message.parameter;

import org.json.JSONObject;

/**
 * The pay server's verdict on the account's spending limit and real-name state, from the game
 * purchase reply. State 0 is within the limit.
 */
public class OverLimitInfo {
    /**
     * There is one shared instance, where the purchase reply and the over-limit screen's answer
     * meet.
     */
    private static final OverLimitInfo INSTANCE = new OverLimitInfo();

    private JSONObject info = new JSONObject();
    /**
     * update() leaves this alone, so an answer outlasts a new reply until it is set again.
     */
    private int checkState;

    public static OverLimitInfo getInstance() {
        return INSTANCE;
    }

    /** Takes the verdict of a reply; null means within the limit. */
    public void update(JSONObject overLimit) {
        // Null becomes an empty object, so every getter gives its default: 0, false or "".
        info = overLimit == null ? new JSONObject() : overLimit;
    }

    public int getOverLimitState() {
        // This is 0 when the key is absent, which reads as within the limit.
        return info.optInt("overLimitState");
    }

    public int getShowNameId() {
        return info.optInt("showNameId");
    }

    public String getUserName() {
        return info.optString("userName");
    }

    public String getUserId() {
        return info.optString("userId");
    }

    public String getGuiding() {
        return info.optString("guiding");
    }

    public boolean isVerified() {
        return info.optBoolean("isVerified");
    }

    public String getRealNameTip() {
        return info.optString("realNameTip");
    }

    public String getRealm() {
        return info.optString("realm");
    }

    /** The answer given on the over-limit screen (1 closes the pay flow). */
    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }
}
