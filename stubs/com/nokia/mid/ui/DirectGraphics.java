/*
 * Stand-in for the Nokia UI API interface that a Nokia phone provides; only the members the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    /** manipulation 180 turns the image by 180 degrees. */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    /** Fills a triangle in the colour argbColor (0xAARRGGBB). */
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
