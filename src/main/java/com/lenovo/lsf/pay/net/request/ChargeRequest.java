/*
 * Holds a charge order's device, app and fee fields and serializes them in two layouts, picked by
 * CloudAuth.isCloud each time getJSONObject, getParamsmap or toString runs. In the non-cloud
 * layout, the JSON body and the parameter map use different field sets. The body carries device
 * and fee data, while the map carries merchant, order, trade, charset, request type and return URL
 * values. payType in the JSON and in the cloud map comes from channel, whereas the non-cloud map
 * reads the payType field, so which setter matters depends on the mode.
 */
package com.lenovo.lsf.pay.net.request;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.CloudAuth;

import java.util.TreeMap;

import org.json.JSONObject;

public class ChargeRequest extends BaseRequest {
	private static final long serialVersionUID = 4139422962035868159L;
	private String appID;
	private String appType;

	/**
	 * The device identifiers default to fifteen zeros, and oSType and macID default to empty. As a
	 * result, the unconditional puts in getJSONObject always send a value for them.
	 */
	private String terminalID = "000000000000000";
	private String oSType = "";
	private String iMEI = "000000000000000";
	private String iMSI = "000000000000000";
	private String macID = "";
	/**
	 * Empty by default, so the non-cloud JSON leaves cpOrderID out until a non-empty value is set.
	 * The cloud layout sends it either way.
	 */
	private String cpOrderID = "";
	private String orderDesc;

	private String timestamp;
	private String _input_charset;

	private int denomination;
	private int channel;
	private int fee;
	private String feeID;
	private int freeSecret;
	private int firstContractPay;
	/**
	 * Starts at 1, and no method in this class changes it, so the cloud JSON and the cloud map
	 * always send 1.
	 */
	private int quantity = 1;

	private String tradeNo;
	private String rsaVer;
	private String stEncrptKey;
	private String alipayReturnUrl;

	private String returnUrl;
	private int requestType;

	private int payType;

	public String getStEncrptKey() {
		return stEncrptKey;
	}

	public void setStEncrptKey(String stEncrptKey) {
		this.stEncrptKey = stEncrptKey;
	}

	public String getFeeID() {
		return feeID;
	}

	public void setFreeSecret(int freeSecret) {
		this.freeSecret = freeSecret;
	}

	public int getFreeSecret() {
		return freeSecret;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}


	public void setAlipayReturnUrl(String alipayReturnUrl) {
		this.alipayReturnUrl = alipayReturnUrl;
	}

	public String getAlipayReturnUrl() {
		return alipayReturnUrl;
	}

	public void setFirstContractPay(int firstContractPay) {
		this.firstContractPay = firstContractPay;
	}

	public int getFirstContractPay() {
		return firstContractPay;
	}

	public void setFeeID(String feeID) {
		this.feeID = feeID;
	}

	public String getCpOrderID() {
		return cpOrderID;
	}

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public String getOSType() {
		return oSType;
	}

	public void setOSType(String oSType) {
		this.oSType = oSType;
	}

	public String getIMEI() {
		return iMEI;
	}

	public void setIMEI(String iMEI) {
		this.iMEI = iMEI;
	}

	public String getIMSI() {
		return iMSI;
	}

	public void setIMSI(String iMSI) {
		this.iMSI = iMSI;
	}

	public String getMacID() {
		return macID;
	}

	public void setMacID(String macID) {
		this.macID = macID;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getDenomination() {
		return denomination;
	}

	public void setDenomination(int denomination) {
		this.denomination = denomination;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getRsaVer() {
		return rsaVer;
	}

	public void setRsaVer(String rsaVer) {
		this.rsaVer = rsaVer;
	}

    /**
     * In the cloud layout every key is put unconditionally. timestamp is appended to an empty
     * string, so a null timestamp is sent as the text null. The non-cloud layout adds appID,
     * authName, stSign, alipayReturnUrl, orderDesc, cpOrderID and appType only when they are
     * non-empty. stEncrptKey goes under the key stSign, and rsaVer is sent as the constant 1.0.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject object = new JSONObject();
            if (CloudAuth.isCloud) {
                object.put("authName", authName);
                object.put("imei", iMEI);
                object.put("imsi", iMSI);
                object.put("quantity", quantity);
                object.put("cpOrderID", cpOrderID);
                object.put("payType", channel);
                object.put("fee", fee);
                object.put("timestamp", "" + timestamp);
            } else {
                if (!TextUtils.isEmpty(appID)) {
                    object.put("appID", appID);
                }
                if (!TextUtils.isEmpty(authName)) {
                    object.put("authName", authName);
                }
                if (!TextUtils.isEmpty(stEncrptKey)){
                    object.put("stSign", stEncrptKey);
                }
                object.put("terminalID", terminalID);
                object.put("oSType", oSType);
                object.put("imei", iMEI);
                object.put("imsi", iMSI);
                object.put("macId", macID);
                object.put("payType", channel);
                object.put("denomination", denomination);
                object.put("fee", fee);
                object.put("feeID", feeID);
                object.put("freeSecret", freeSecret);
                object.put("firstContractPay", firstContractPay);
                if (!TextUtils.isEmpty(alipayReturnUrl)) {
                    object.put("alipayReturnUrl", alipayReturnUrl);
                }
                if (!TextUtils.isEmpty(orderDesc)) {
                    object.put("orderDesc", orderDesc);
                }
                if (!TextUtils.isEmpty(cpOrderID)) {
                    object.put("cpOrderID", cpOrderID);
                }
                if (!TextUtils.isEmpty(appType)) {
                    object.put("appType", appType);
                }
                object.put("rsaVer", "1.0");
            }
            return object;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    
	
	/**
	 * The cloud text follows the cloud JSON keys. The non-cloud text covers the device, payType,
	 * feeID and fee fields and leaves out authName, appID and stEncrptKey.
	 */
	@Override
	public String toString() {
	    String s;
	    if (CloudAuth.isCloud) {
            s = "authName:\"" + authName + "\""
                    + ",imei:\"" + iMEI + "\""
                    + ",imsi:\"" + iMSI + "\""
                    + ",cpOrderID:\"" + cpOrderID + "\""
                    + ",payType:" + channel
                    + ",fee:" + fee
                    + ",quantity:\"" + quantity + "\""
                    + ",timestamp:" + timestamp;
	    } else {
            s = "terminalID:\"" + terminalID + "\""
                    + ",oSType:\"" + oSType + "\""
                    + ",imei:\"" + iMEI + "\""
                    + ",imsi:\"" + iMSI + "\""
                    + ",macId:\"" + macID + "\""
                    + ",payType:" + channel
                    + ",feeID:" + feeID
                    + ",fee:" + fee;
	    }
		return s;
	}

	
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setRequestType(int requestType){
        this.requestType = requestType;
    }

    public int getRequestType(){
        return this.requestType;
    }

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayType() {
		return payType;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void set_input_charset(String input_charset) {
		this._input_charset = input_charset;
	}

	public String get_input_charset() {
		return _input_charset;
	}
	
    /**
     * The cloud map holds the same eight keys as the cloud JSON, with quantity, payType, fee and
     * timestamp turned into Strings by concatenation, so a null timestamp becomes the text null.
     * The non-cloud map shares only payType with the non-cloud JSON. appID goes under merchantId
     * and cpOrderID under merchantOrderId, and payType comes from the payType field rather than
     * channel. TreeMap keeps natural String order, and the underscore sorts before lowercase
     * letters. That gives _input_charset, merchantId, merchantOrderId, payType, requestType,
     * returnUrl, timestamp, tradeNo. Null values stay as entries.
     */
    @Override
    public TreeMap getParamsmap() {
       TreeMap map = new TreeMap();
       if (CloudAuth.isCloud) {
           map.put("authName", authName);
           map.put("imei", iMEI);
           map.put("imsi", iMSI);
           map.put("quantity", ""+quantity);
           map.put("cpOrderID", cpOrderID);
           map.put("payType", ""+channel);
           map.put("fee", ""+fee);
           map.put("timestamp", ""+timestamp);
       } else {
           map.put("merchantId", appID);
           map.put("merchantOrderId", cpOrderID);
           map.put("tradeNo", tradeNo);
           map.put("payType", String.valueOf(payType));
           map.put("timestamp", timestamp);
           map.put("_input_charset", _input_charset);
           map.put("requestType", String.valueOf(requestType));
           map.put("returnUrl", returnUrl);
       }
       return map;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
