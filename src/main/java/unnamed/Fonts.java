/*
 * Plain system-face fonts in three sizes, created once when the interface is loaded and shared by
 * every screen that draws text.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The three fonts the screens draw with.
 */
public interface Fonts {
    Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
