package com.lenovo.lsf.lenovoid.authresult;

/** The account behind a ticket, or the error code that came back instead. */
public class UserInfo {
    public String userId;
    public String userName;
    private String errorCode;

    public String getUserId() {
        return userId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Only userId and errorCode are printed; userName is left out.
        return "UserInfo[userId=" + userId + ", errorCode=" + errorCode + "]";
    }
}
