package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    /**
     * Returns null after printing the error when the image cannot be read.
     */
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println(path + ": " + e);
            return null;
        }
    }
}
