package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the small system font. Styles: 0 selected, 1 normal, 2 footer. A vertically
 * centred anchor is turned into a top anchor half a line higher, since lcdui text takes no VCENTER.
 */
public final class TextRenderer {
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final int selectedColor = 0xFF3399;
    public static final int normalColor = 0x808080;
    private static final int[] styleColors = { selectedColor, normalColor, 0xFFFFFF };
    private int color = normalColor;

    public final void setStyle(int style) {
        color = styleColors[style];
    }

    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setColor(color);
        draw(g, s, x, y, anchor, defaultFont);
    }

    public static void draw(Graphics g, String s, int x, int y, int anchor, Font font) {
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() / 2;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        g.setFont(font);
        g.drawString(s, x, y, anchor);
    }

    public static void draw(Graphics g, String s, int x, int y, int anchor, int style, int colour) {
        g.setColor(colour);
        draw(g, s, x, y, anchor, Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL));
    }
}
