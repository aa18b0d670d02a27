package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the jar and keeps each one by its path until it is unloaded.
 */
public final class ImageLoader {
    private static Hashtable cache = new Hashtable();

    /**
     * A missing or broken image is printed and gives null.
     */
    public static Image load(final String path) {
        // Each path is loaded once. Later calls return the same Image, which the tests compare
        // with assertSame.
        Image image = (Image) cache.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                cache.put(path, image);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return image;
    }

    public static void unload(final String path) {
        // Only forgets the entry. The next load reads the file again.
        cache.remove(path);
    }
}
