package com.lenovo.lsf.lenovoid.authresult;

/** A request that got no answer from the server (no network, refused, timed out). */
public class HttpUtilException extends Exception {
    /**
     * Only IOExceptions become this. HTTP error statuses come back as replies.
     */
    public HttpUtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
