package com.lenovo.lsf.lenovoid.userauth.method;

/**
 * What a toolbar click asks FloatWindowController.handleClick to do.
 */
public enum FloatWindowCommand {
    /**
     * A new command also needs its handling in FloatWindowController.handleClick.
     */
    COMMAND_GIFT,
    COMMAND_FORUM,
    COMMAND_STRATEGY,
    COMMAND_VIP,
    COMMAND_MINE,
    COMMAND_CLOSE,
    COMMAND_CHANGE_ACCOUNT
}
