/*
 * Holds a charge order's device, pay type, quantity, fee and order fields and serializes them in
 * one fixed layout, with no check of a cloud flag. getJSONObject builds the body, and getParamsmap
 * builds a key-sorted map of the same seven keys with string values.
 */
package com.lenovo.lsf.pay.net.request;

import android.text.TextUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class ChargeRequestQR extends BaseRequest {

    private static final long serialVersionUID = 4139422962035868159L;
    
    private String appId;
    private String iMEI = "000000000000000";
    private String iMSI = "000000000000000";
    private int payType;
    /**
     * A long with no default, so it is 0 until setQuantity runs.
     */
    private long quantity;
    private int fee;
    /**
     * Sent under the key cpOrderId with a lowercase d, unlike the cpOrderID key used by the other
     * requests here.
     */
    private String cpOrderId = "";
    
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public String getiMEI() {
        return iMEI;
    }

    public void setiMEI(String iMEI) {
        this.iMEI = iMEI;
    }

    public String getiMSI() {
        return iMSI;
    }

    public void setiMSI(String iMSI) {
        this.iMSI = iMSI;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    /**
     * authName is added only when it is non-empty, while every other key is put unconditionally.
     * iMEI and iMSI fall back to fifteen zeros, and cpOrderId to empty, when never set.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(authName)) {
                object.put("authName", authName);
            }
            object.put("imei", iMEI);
            object.put("imsi", iMSI);
            object.put("payType", payType);
            object.put("quantity", quantity);
            object.put("fee", fee);
            object.put("cpOrderId", cpOrderId);
            return object;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return "authName:\"" + authName + "\""
                + ",imei:\"" + iMEI + "\""
                + ",imsi:\"" + iMSI + "\""
                + ",payType:\"" + payType + "\""
                + ",quantity:\"" + quantity + "\""
                + ",fee:" + fee
                + ",cpOrderId:" + cpOrderId;
    }

    /**
     * Unlike the JSON, authName is always put, so a null or empty authName still appears as an
     * entry. Numbers become Strings by concatenation; for example, quantity 3 becomes "3".
     */
    @Override
    public TreeMap getParamsmap() {
        TreeMap map = new TreeMap();
        map.put("authName", authName);
        map.put("imei", iMEI);
        map.put("imsi", iMSI);
        map.put("payType", ""+payType);
        map.put("quantity", "" + quantity);
        map.put("fee", "" + fee);
        map.put("cpOrderId", cpOrderId);

        return map;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
