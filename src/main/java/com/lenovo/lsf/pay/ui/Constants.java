package com.lenovo.lsf.pay.ui;

/**
 * ST states of the pay server's answers.
 */
public class Constants {
    public static final int ST_NORMAL = 0;
    /**
     * Same value as ERROR_ST, but this is a state from normalResponseAnalysis, not a server error
     * code.
     */
    public static final int ST_ERROR = 1;
    /** errorCode of a pay server answer to an unknown or expired ST. */
    public static final int ERROR_ST = 1;
}
