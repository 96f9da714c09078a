/*
 * Stand-in for the Nokia UI API class that a Nokia phone provides; only the members the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that takes the whole screen. The soft key codes are the ones MicroEmulator sends.
 */
public abstract class FullCanvas extends Canvas {
    public static final int KEY_SOFT1 = -6;
    public static final int KEY_SOFT2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
