package com.lenovo.lsf.pay.net;

import com.lenovo.lsf.pay.net.response.BaseResponse;

/**
 * Callbacks of a ServiceManager call, all on the main thread: before, then (reply received)
 * finishProgressDialog and onPostExeute.
 */
public interface IServiceListener {
    void onPreExecute();

    /**
     * Gets the response even when the call failed, so check its error code.
     */
    void onPostExeute(BaseResponse response);

    void finishProgressDialog();
}
