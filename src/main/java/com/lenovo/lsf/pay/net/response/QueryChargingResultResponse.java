package com.lenovo.lsf.pay.net.response;

/**
 * orderStatus 1 is paid; balance is the account's V-coin balance in fen.
 */
public class QueryChargingResultResponse extends BaseResponse {

    public int getOrderStatus() {
        // A missing orderStatus reads 0, so only an explicit 1 counts as paid.
        return json.optInt("orderStatus");
    }

    public int getBalance() {
        return json.optInt("balance");
    }
}
