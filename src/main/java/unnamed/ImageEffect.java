/*
 * Scales an image by nearest-neighbour sampling through ARGB pixel arrays, keeping alpha.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageEffect {
    /**
     * Nearest-neighbour scaling to w x h.
     */
    public final Image scale(Image source, int w, int h) {
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] in = new int[sw * sh];
        source.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Source coordinates are rounded down; scaling 256 wide to 128, target x 5 reads
                // source x 10.
                out[y * w + x] = in[(y * sh / h) * sw + x * sw / w];
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }
}
