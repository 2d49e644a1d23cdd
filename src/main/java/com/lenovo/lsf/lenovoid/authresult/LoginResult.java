package com.lenovo.lsf.lenovoid.authresult;

/** Outcome of a password login: the TGT, or a "USS-..." error code when failed. */
public class LoginResult {
    /**
     * resultData is the TGT when failed is false and the error code when it is true.
     */
    public boolean failed;
    private final String resultData;
    private final String userName;

    public LoginResult(boolean failed, String resultData, String userName) {
        this.failed = failed;
        this.resultData = resultData;
        this.userName = userName;
    }

    public String getResultData() {
        return resultData;
    }

    public String getUserName() {
        return userName;
    }
}
