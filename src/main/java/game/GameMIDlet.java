/*
 * Starts the game: the first startApp builds a MainGame, makes it the current display and starts
 * it, and any later startApp does nothing because the canvas already exists. exitGame reaches the
 * MIDlet through the static instance the constructor sets, clears GameCanvas.running in destroyApp
 * and then ends the MIDlet.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MainGame;

/**
 * The MIDlet: shows the game canvas and starts its frame loop.
 */
public class GameMIDlet extends MIDlet {
    public static GameMIDlet instance;
    private MainGame canvas;

    public GameMIDlet() {
        instance = this;
    }

    protected void startApp() {
        if (this.canvas == null) {
            this.canvas = new MainGame();
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
        GameCanvas.running = false;
    }

    public static void exitGame() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
