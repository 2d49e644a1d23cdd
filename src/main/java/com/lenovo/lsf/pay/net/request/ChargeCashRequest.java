/*
 * Holds the fields of a cash charge request and serializes them in one of two layouts, chosen by
 * CloudAuth.isCloud each time a method runs. getJSONObject builds the request body, and
 * getParamsmap builds a key-sorted map of the same values as strings. Fields never set are null or
 * 0 when serialized. merchantOrderId, tradeNo, userName and userId appear only in the text forms,
 * not in the JSON or the map.
 */
package com.lenovo.lsf.pay.net.request;

import com.lenovo.lsf.lenovoid.userauth.CloudAuth;

import java.util.TreeMap;

import org.json.JSONObject;

public class ChargeCashRequest extends BaseRequest {
	private static final long serialVersionUID = 4139422962035868159L;

	private String merchantId;
	private String merchantOrderId;
	private String tradeNo;
    private String body;
    private String transID;
	private String userName;
	private String userId;
	private int payType;

	private String timestamp;
	private String _input_charset;
	private String sign;
	private String sign_type;
    private String outTradeNo;
    private String returnUrl;
    private int requestType;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void set_input_charset(String input_charset) {
		this._input_charset = input_charset;
	}

	public String get_input_charset() {
		return _input_charset;
	}


	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

    /**
     * The cloud layout sends payType and sign but not returnUrl. The other layout sends returnUrl
     * instead, and sends merchantId under the key appid. With org.json, putting a null value
     * removes the key, so unset string fields are simply absent. Any JSONException is rethrown
     * unchanged.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject object = new JSONObject();
            if (CloudAuth.isCloud) {
                object.put("outTradeNo", outTradeNo);
                object.put("transID", transID);
                object.put("payType", payType);
                object.put("timestamp", timestamp);
                object.put("body", body);
                object.put("sign", sign);
            } else {
                object.put("outTradeNo", outTradeNo);
                object.put("body", body);
                object.put("transID", transID);
                object.put("timestamp", timestamp);
                object.put("returnUrl", returnUrl);
                object.put("appid", merchantId);
            }
            return object;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
	/**
	 * Lists the merchant, order, trade and user fields plus timestamp. sign, body, transID and
	 * outTradeNo are not included.
	 */
	@Override
	public String toString() {
		return "merchantId:\"" + merchantId + "\""
				+ ",merchantOrderId:\"" + merchantOrderId + "\""
				+ ",tradeNo:\"" + tradeNo + "\""
				+ ",userName:\"" + userName + "\""
				+ ",userId:\"" + userId + "\""
				+ ",timestamp:" + timestamp;
	}

	/**
	 * Produces exactly the same text as toString, and sign is absent from both.
	 */
	public String toUnsignString() {
		return "merchantId:\"" + merchantId + "\""
				+ ",merchantOrderId:\"" + merchantOrderId + "\""
				+ ",tradeNo:\"" + tradeNo + "\""
				+ ",userName:\"" + userName + "\""
				+ ",userId:\"" + userId + "\""
				+ ",timestamp:" + timestamp;
	}

    /**
     * Picks the same keys as getJSONObject but never includes sign, and converts payType with
     * String.valueOf so every value is a String or null. TreeMap orders keys in natural String
     * order, so the cloud case yields body, outTradeNo, payType, timestamp, transID. Null values
     * stay as entries rather than being dropped.
     */
    @Override
    public TreeMap getParamsmap() {
       TreeMap map = new TreeMap();
        if (CloudAuth.isCloud) {
            map.put("outTradeNo", outTradeNo);
            map.put("transID", transID);
            map.put("payType", String.valueOf(payType));
            map.put("timestamp", timestamp);
            map.put("body", body);
        } else {
            map.put("outTradeNo", outTradeNo);
            map.put("body", body);
            map.put("appid", merchantId);
            map.put("transID", transID);
            map.put("timestamp", timestamp);
            map.put("returnUrl", returnUrl);
        }
       return map;
    }
    
    public void setRequestType(int requestType){
        this.requestType = requestType;
    }
    
    public void setReturnUrl(String returnUrl){
        this.returnUrl = returnUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public String getTransID() {
        return transID;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
