package com.lenovo.lsf.pay.net.request;

import android.content.Context;

/**
 * A plain HTTP request for PayServiceModelImpl: a URL, and a body to post (none means GET).
 */
public abstract class AbstractRequest {

    public abstract String getUrl(Context context);

    /**
     * Subclasses that post override this; null keeps the request a GET.
     */
    public String getBody() {
        return null;
    }
}
