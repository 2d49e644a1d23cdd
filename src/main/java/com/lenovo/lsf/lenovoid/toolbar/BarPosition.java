package com.lenovo.lsf.lenovoid.toolbar;

/**
 * Where the floating button sits: free on the screen, or docked half-hidden at the left or right edge.
 */
enum BarPosition {
    /**
     * The starting value of FloatToolBarWindow.position.
     */
    NORMAL_POS,
    LEFT_BOUNDARY_POS,
    RIGHT_BOUNDARY_POS
}
