package com.lenovo.pay.api;

/**
 * Result of the QR code pay screen: retCode 1 paid, 0 left without paying.
 */
public interface IPayResultCallback {
    /**
     * Treat only retCode 1 as paid.
     */
    void onPayResult(int retCode, String retMsg, String extMsg);
}
