package com.lenovo.pay.mobile.utils;

/**
 * Switches of the pay module that a game sets.
 */
public final class ToolUtils {

    private static int idType;

    private ToolUtils() {
    }

    /** Stores the game's id type. */
    public static void setIDType(int type) {
        // Each call replaces the type set before, so the last call wins.
        idType = type;
    }
}
