package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps the Sprites on screen: moves them every frame and drops those that have finished.
 */
public final class Engine {
    /** 0 while a dialogue holds the keys, 1 while the player moves. */
    public static int mode;
    private static Engine instance;
    public final Vector sprites = new Vector();

    public static Engine getInstance() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    public final void add(final Sprite sprite) {
        this.sprites.addElement(sprite);
    }

    public final void update() {
        // Locked on the vector, as paint is, so painting never sees the list in the middle of a
        // removal.
        synchronized (this.sprites) {
            // Walks backwards so that removing a finished sprite does not skip the one after it.
            for (int i = this.sprites.size() - 1; i >= 0; --i) {
                final Sprite sprite = (Sprite) this.sprites.elementAt(i);
                sprite.update();
                if (sprite.finished) {
                    this.sprites.removeElementAt(i);
                }
            }
        }
    }

    public final void paint(final Graphics graphics) {
        synchronized (this.sprites) {
            // Paints in the order added, so later sprites lie on top.
            for (int i = 0; i < this.sprites.size(); ++i) {
                ((Sprite) this.sprites.elementAt(i)).drawSprite(graphics);
            }
        }
    }
}
