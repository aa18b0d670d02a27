package unnamed;

import static org.junit.Assert.assertTrue;

import game.GameMIDlet;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in this JVM, as MicroEmulator's headless mode does, and gives the tests
 * its canvas, keys and screen.
 */
public abstract class MidletTest {
    static MainGame canvas;
    /** What the MIDlet asked of the emulator: "platformRequest url" and "notifyDestroyed". */
    static final List<String> emulatorCalls = new Vector<String>();

    @BeforeClass
    public static void startMidlet() {
        // The MIDlet starts once per JVM. Later test classes reuse the canvas.
        if (canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "game.GameMIDlet"});
            // startApp made the MainGame current, so this gives it.
            canvas = (MainGame) Display.getDisplay(GameMIDlet.instance).getCurrent();
            final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
            // The proxy records platformRequest and notifyDestroyed, and still passes every call
            // to the real emulator.
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MidletTest.class.getClassLoader(),
                    new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                        if (method.getName().equals("platformRequest")) {
                            emulatorCalls.add("platformRequest " + args[0]);
                        } else if (method.getName().equals("notifyDestroyed")) {
                            emulatorCalls.add("notifyDestroyed");
                        }
                        return method.invoke(emulator, args);
                    }));
        }
    }

    static void press(final int keyCode) {
        // A tap. Holding a key takes keyPressed and keyReleased with frames in between.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** Paints the canvas and gives its pixels, 0xRRGGBB, row by row. */
    static int[] screen() {
        // 176 by 208 is the screen size the game draws for.
        final Image image = Image.createImage(176, 208);
        canvas.paint(image.getGraphics());
        final int[] rgb = new int[176 * 208];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 208);
        for (int i = 0; i < rgb.length; ++i) {
            // getRGB includes alpha, which is masked off so tests compare plain colours.
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    static int pixel(final int x, final int y) {
        // Row-major order: y * 176 + x.
        return screen()[y * 176 + x];
    }

    static void waitFor(final String what, final BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 seconds.
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The title menu with the cursor on the given entry. */
    static void title(final int entry) {
        // Setting the state and selection directly skips the front screens.
        canvas.setState(16);
        canvas.selection = entry;
    }
}
