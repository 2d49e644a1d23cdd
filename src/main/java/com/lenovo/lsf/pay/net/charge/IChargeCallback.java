package com.lenovo.lsf.pay.net.charge;

/**
 * Result of a charge call, on the main thread.
 */
public interface IChargeCallback {
    /**
     * obj's type depends on the caller: QueryChargingResult hands on an Integer or a response.
     */
    void Callback(Object obj);
}
