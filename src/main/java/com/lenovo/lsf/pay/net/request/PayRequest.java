/*
 * Holds a pay order's app, device, fee and order fields and turns them into a JSON body through
 * getJSONObject, while toString gives a text form of the device and fee fields. Unlike the charge
 * requests here, fee is kept and sent as a String. There is no layout that depends on a cloud
 * flag, and the class does not override getParamsmap.
 */
package com.lenovo.lsf.pay.net.request;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayRequest extends BaseRequest {
	private static final long serialVersionUID = -5581516243355675265L;

	private String appID;

	private String terminalID = "000000000000000";
	private String oSType = "";
	private String iMEI = "000000000000000";
	private String iMSI = "000000000000000";
	private String macID = "";
	/**
	 * Has no default, so an unset cpOrderID is null, and org.json drops the key when it is put.
	 */
	private String cpOrderID;
	private String cpPrivate;

	/**
	 * Stays 0 until setQuantity runs, and is sent as a number.
	 */
	private int quantity;

	private String fee;

	private String feeID;

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFeeID() {
		return feeID;
	}

	public void setFeeID(String feeID) {
		this.feeID = feeID;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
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

	public String getCpOrderID() {
		return cpOrderID;
	}

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public String getCpPrivate() {
		return cpPrivate;
	}

	public void setCpPrivate(String cpPrivate) {
		this.cpPrivate = cpPrivate;
	}

	/**
	 * Leaves out appID, authName, cpOrderID, cpPrivate and quantity.
	 */
	@Override
	public String toString() {
		return "terminalID:\"" + terminalID + "\""
				+ ",oSType:\"" + oSType + "\""
				+ ",imei:\"" + iMEI + "\""
				+ ",imsi:\"" + iMSI + "\""
				+ ",macId:\"" + macID + "\""
				+ ",feeID:" + feeID
				+ ",fee:" + fee;
	}

    /**
     * appID, authName and cpPrivate are added only when they are non-empty. The device fields
     * always go in, using their fifteen-zero or empty defaults when unset, and notifyUrl is always
     * sent as an empty string. A null fee or feeID is removed by put rather than sent.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(appID)) {
                object.put("appID", appID);
            }
            if (!TextUtils.isEmpty(authName)) {
                object.put("authName", authName);
            }
            object.put("terminalID", terminalID);
            object.put("oSType", oSType);
            object.put("imei", iMEI);
            object.put("imsi", iMSI);
            object.put("macId", macID);
            object.put("fee", fee);
            object.put("feeID", feeID);
            object.put("quantity", quantity);
            object.put("cpOrderID", cpOrderID);
            if (!TextUtils.isEmpty(cpPrivate)) {
                object.put("cpPrivate", cpPrivate);
            }
            object.put("notifyUrl", "");
            return object;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
