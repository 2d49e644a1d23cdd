/*
 * Copies one fee entry from a JSON object onto this mutable, serializable bean. parseJson fills
 * each field from the key of the same name and returns the same instance, so a caller can create
 * and fill it in one expression. Fields with no usable key keep whatever value they already held.
 */
package com.lenovo.lsf.pay.net.parameter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Fee implements IParseJSON, Serializable {
    private static final long serialVersionUID = -1060949630977161576L;
    
    private String feeID;
    private String feeName;
    private String feeTip;
    private int feeType;
    private int price;
    
    public String getFeeID() {
        return feeID;
    }
    public void setFeeID(String feeID) {
        this.feeID = feeID;
    }
    public String getFeeName() {
        return feeName;
    }
    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }
    public String getFeeTip() {
        return feeTip;
    }
    public void setFeeTip(String feeTip) {
        this.feeTip = feeTip;
    }
    public int getFeeType() {
        return feeType;
    }
    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    /**
     * Each key is read only when it is present and non-null, so a missing key leaves its field
     * untouched. For example, an object holding only price 5 gives price 5, and feeType stays 0 on
     * a new instance. A null argument, or a value getInt cannot turn into an int, raises
     * JSONException, which sneakyThrow passes on unchanged. Fields assigned before the failing key
     * stay assigned.
     */
    @Override
    public Fee parseJson(JSONObject obj) {
        try {
            if (obj == null) {
                throw new JSONException("JSONObject is null");
            }
            if (!obj.isNull("feeID")) {
                feeID = obj.getString("feeID");
            }
            if (!obj.isNull("feeName")) {
                feeName = obj.getString("feeName");
            }
            if (!obj.isNull("feeTip")) {
                feeTip = obj.getString("feeTip");
            }
            if (!obj.isNull("feeType")) {
                feeType = obj.getInt("feeType");
            }
            if (!obj.isNull("price")) {
                price = obj.getInt("price");
            }
            return this;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e) where a value
        // or throw is expected.
        throw (T) thrown;
    }
    
}
