package com.lenovo.lsf.gamesdk;

/**
 * A game's purchase: the ware (fee id) that the pay server prices, the game's own order id, and
 * private data that the pay server hands back to the game's server.
 */
public class GamePayRequest {
    private final String feeID;
    private final String cpOrderID;
    private final String cpPrivate;

    /**
     * No argument is checked. Nulls are kept as given and passed on with the purchase.
     */
    public GamePayRequest(String feeID, String cpOrderID, String cpPrivate) {
        this.feeID = feeID;
        this.cpOrderID = cpOrderID;
        this.cpPrivate = cpPrivate;
    }

    public String getFeeID() {
        return feeID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getCpPrivate() {
        return cpPrivate;
    }
}
