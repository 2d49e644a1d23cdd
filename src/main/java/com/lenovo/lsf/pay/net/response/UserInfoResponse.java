/*
 * Reads the balance from the reply; it is 0 when absent.
 */
package com.lenovo.lsf.pay.net.response;

public class UserInfoResponse extends BaseResponse {

    public int getBalance() {
        return json.optInt("balance");
    }
}
