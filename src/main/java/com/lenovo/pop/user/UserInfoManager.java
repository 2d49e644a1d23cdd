/*
 * Holds one process-wide instance, created eagerly, with three volatile string fields read and
 * written through plain accessors. Volatile makes a value set on one thread visible to readers on
 * other threads, and each field stays null until its setter is called.
 */
package com.lenovo.pop.user;

/**
 * The logged-in user as the pop module knows it: id, name and service ticket.
 */
public final class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private volatile String userID;
    private volatile String userName;
    private volatile String st;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
