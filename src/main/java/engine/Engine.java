package engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AudioPlayer;
import unnamed.ButtonImages;
import unnamed.DesignStore;
import unnamed.DisplaySwitcher;
import unnamed.ImageEffect;
import unnamed.ImageLoader;
import unnamed.MainMenuScreen;
import unnamed.MakeupCanvas;
import unnamed.ScreenCanvas;
import unnamed.TextRenderer;

/**
 * The MIDlet. startApp builds the shared screens once per MIDlet and shows the main canvas on its
 * splash state; a resume after pauseApp keeps them.
 */
public class Engine extends MIDlet {
    public static Engine instance;
    public static Display display;
    public static TextRenderer textRenderer;
    public static ScreenCanvas screenCanvas;
    public static MakeupCanvas makeupCanvas;
    public static MainMenuScreen mainCanvas;
    public static AudioPlayer playCanvas;
    public static ImageEffect imageEffect;
    /** The design last handed to the submit form. */
    public static int[][] data;
    /** Filled from the stored user data by the MakeupCanvas constructor, and by the submit form. */
    public static String userName;
    public static String userEmail;
    public static String country;
    public DesignStore designStore;

    protected void startApp() {
        if (instance == this) {
            return;
        }
        instance = this;
        display = Display.getDisplay(this);
        userName = "";
        userEmail = "";
        country = "";
        textRenderer = new TextRenderer();
        screenCanvas = new ScreenCanvas();
        makeupCanvas = new MakeupCanvas();
        mainCanvas = new MainMenuScreen();
        mainCanvas.options = new String[] { "CAMERA PHOTO", "MODEL" };
        playCanvas = new AudioPlayer();
        ButtonImages.splashImage = ImageLoader.load("/splash.png");
        ButtonImages.loadingImage = ImageLoader.load("/title.png");
        DisplaySwitcher.show(mainCanvas, false, true, false);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
