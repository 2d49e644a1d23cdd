package com.lenovo.lsf.pay.net.response;

/**
 * payState: 0 still open, 1 paid, any other value failed.
 */
public class ChargeResultResponse extends BaseResponse {

    public int getPayState() {
        // A reply without payState reads 0, the same as still open.
        return json.optInt("payState");
    }
}
