package com.lenovo.lsf.lenovoid.utility;

/**
 * Build switches of the account module.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    /** One-key login through the outside account app; this build logs in by SMS. */
    private final boolean canSSO = false;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isCanSSO() {
        return canSSO;
    }
}
