package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State shared by the scene's classes: the kinds' records, the images they share and the flags of
 * the current frame.
 */
public abstract class Game extends GameCanvas {
    /** A 2-byte header, then a 28-byte record for each kind. */
    public static byte[] data;
    /** Kinds 1 to 6 load "/" + name + ".png". */
    public static String[] kindNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18"};
    public static Image[] npc0Images;
    public static Image[] npc1Images;
    public static Image[] npc2Images;
    public static Image[] npc3Images;
    public static Image[] npc4Images;
    public static Image[] npc5Images;
    public static Image[] npc6Images;
    public static Image[] npc7Images;
    public static Image[] npc8Images;
    public static boolean flashing;
    /**
     * Set by MainGame.attack. While it is true, further strikes are ignored.
     */
    public static boolean stageActive;
    /**
     * Negative while the screen shakes. updateGame raises it by one a frame back to 0, so -8
     * settles in 8 frames.
     */
    public static int stageShift;
    /**
     * Counts frames since initGame. Its low bit picks the side of the shake.
     */
    public static int tick;
    /**
     * The key held, or 0 when none. updateGame walks the player every frame while it is set.
     */
    public static int currentKey;
    public static int sendState;
    /** Pages left in the open dialogue. */
    public static byte remaining;
    public static Image flashImage;
    public static Image effectImage;
    public static Image dustImage;
    public static Image hitImage;
    public static Image hurtImage;
    public static Image deathImage;
    public static Image projectileImage;
    public static Image pointerImage;
    public static Image introBackground;
    public static Image introSprites;
    public static Image introParticle;
    public static Image[] effectImages;

    /**
     * A dark box with a white frame, behind a text panel.
     */
    public static void drawBox(final Graphics graphics, final int x, final int y, final int w, final int h) {
        graphics.setColor(0x202040);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(16777215);
        // drawRect covers w + 1 by h + 1 pixels, hence the - 1 so the frame matches the fill.
        graphics.drawRect(x, y, w - 1, h - 1);
    }

    public abstract void onIntroFinished();
}
