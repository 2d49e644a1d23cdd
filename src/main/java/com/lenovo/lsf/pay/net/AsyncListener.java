package com.lenovo.lsf.pay.net;

/**
 * Result of an asynchronous pay call, on the main thread.
 */
public interface AsyncListener {
    /**
     * The type of result depends on the call. StartTask passes an InitResponse, or null on
     * failure.
     */
    void onPostExecute(Object result);
}
