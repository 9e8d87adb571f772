package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Images shared by the menus and the editor. The screens load and drop them as they need.
 */
public final class ButtonImages {
    public static Image splashImage;
    public static Image loadingImage;
    public static Image background;
    public static Image selectedButton;
    public static Image selectedButtonGlow;
    public static Image button;
    public static Image buttonSelected;
    public static Image frame;
    public static Image arrowDown;
    public static Image arrowRight;
    public static Image dot;
    public static Image starEmpty;
    public static Image starFull;
    public static Image topActive;
    public static Image topInactive;
    public static Image latestActive;
    public static Image latestInactive;
    public static Image myDesignActive;
    public static Image myDesignInactive;
    public static Image selector;
}
