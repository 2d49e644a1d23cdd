package com.lenovo.lsf.lenovoid.utility;

/**
 * The server's answer to a one-key SMS registration, or its error code.
 */
public class SmsOneKeyInfo {

    /**
     * Set when the server answered with an error code instead of the SMS details.
     */
    private String errorMessage;
    private String password;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The three fields the user's phone needs to send the registration SMS and then ask for its
     * result.
     */
    private String key;
    private String smsPort;
    private String smsContent;

    /** The key to ask for the registration result with. */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The number the user's phone sends the registration SMS to. */
    public String getSmsPort() {
        return smsPort;
    }

    public void setSmsPort(String smsPort) {
        this.smsPort = smsPort;
    }

    /** The text of that SMS. */
    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }
}
