/*
 * Request methods for HttpUtil.request; GET sends parameters in the URL.
 */
package com.lenovo.lsf.lenovoid.authresult;

public enum HttpMethod {
    GET, POST
}
