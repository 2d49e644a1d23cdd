package com.lenovo.lsf.lenovoid.authresult;

/** Answer to a request for a registration verify code: "200" when it was sent, else an error code. */
public enum RegistVerifyResult {
    SUCCESS, NETWORK_ERROR, FAILED;

    public static RegistVerifyResult fromResponse(String response) {
        // Only the exact string "200" is SUCCESS. This method never returns NETWORK_ERROR.
        return "200".equals(response) ? SUCCESS : FAILED;
    }
}
