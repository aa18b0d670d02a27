package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which the emulator lacks: only what
 * SpriteRenderer calls.
 */
public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;
    int FLIP_VERTICAL = 16384;
    int ROTATE_90 = 90;
    int ROTATE_180 = 180;
    int ROTATE_270 = 270;

    /**
     * Only this drawing call is here; Nokia's DirectGraphics also has pixel, polygon and triangle
     * calls.
     */
    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
