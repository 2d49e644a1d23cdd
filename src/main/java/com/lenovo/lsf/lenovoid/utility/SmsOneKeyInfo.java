package com.lenovo.lsf.lenovoid.utility;

/**
 * The server's answer to a one-key SMS registration, or its error code.
 */
public class SmsOneKeyInfo {

    private String errorMessage;
    private String password;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The password generated for the new account. */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
