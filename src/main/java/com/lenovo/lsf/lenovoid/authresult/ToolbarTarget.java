package com.lenovo.lsf.lenovoid.authresult;

/** The pages a toolbar item opens; the game-centre link list names them. */
public enum ToolbarTarget {
    /**
     * Adding a constant in the middle shifts the ordinal() of every later one.
     */
    FORUM, GIFTPACKAGE, STRATEGY, VIP, MINE
}
