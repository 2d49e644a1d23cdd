package com.lenovo.lsf.gamesdk;

/**
 * The outcome of LenovoGameApi.doPay: resultCode is one of LenovoGameApi.PAY_SUCCESS (1001),
 * PAY_FAIL (1002), PAY_CANCEL (1003) or PAY_HANDLING (1004).
 */
public interface IPayResult {
    void onPayResult(int resultCode, String resultInfo);
}
