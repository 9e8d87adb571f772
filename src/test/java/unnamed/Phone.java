package unnamed;

import static org.junit.Assert.fail;

import engine.Engine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator, headless, and drives it as a user would: key codes to
 * the current screen, soft-key commands to forms.
 */
final class Phone {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int STAR = 42;
    static final int POUND = 35;
    private static boolean started;

    private Phone() {
    }

    /** Starts the MIDlet and waits for its title. */
    static void start() {
        launch();
        waitFor("title", () -> Engine.mainCanvas.state == 1);
    }

    /** Starts the MIDlet, or starts it again in the same emulator, whose memory RMS is kept. */
    static void launch() {
        if (!started) {
            started = true;
            Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "128", "160", "--appclassloader", "system",
                "engine.Engine" });
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
    }

    /** From a new start to the main menu. */
    static void toMainMenu() {
        start();
        press('5');
        waitFor("main menu", () -> Engine.mainCanvas.state == 2);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases each key; digits may be given as characters. */
    static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            pause(100);
            display().keyReleased(key);
            pause(300);
        }
    }

    /** Holds a key down for a while. */
    static void hold(int key, int millis) {
        display().keyPressed(key);
        pause(millis);
        display().keyReleased(key);
        pause(200);
    }

    /** Chooses the command with this label on the current form, as its soft key does. */
    static void command(String label) {
        Displayable current = Engine.display.getCurrent();
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            Vector commands = (Vector) getCommands.invoke(current);
            for (int i = 0; i < commands.size(); i++) {
                Command c = (Command) commands.elementAt(i);
                if (c.getLabel().equals(label)) {
                    display().commandAction(c, current);
                    pause(300);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        fail("no command " + label + " on " + current);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field of the game, read as the screen shows it. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The strokes of one brush type: 0 eyeshadow, 1 blush, 2 lipstick, 3 eyeliner, 4 mascara. */
    static Vector strokes(int brushType) {
        return (Vector) field(Engine.makeupCanvas, "makeup" + brushType);
    }

    /** From a new start through NEW MAKEUP and the model option to the model screen. */
    static MakeupCanvas toModelScreen() {
        toMainMenu();
        press(FIRE);
        waitFor("the options", () -> Engine.mainCanvas.state == 198);
        press(DOWN, FIRE);
        waitFor("the model screen", () -> Engine.display.getCurrent() == Engine.screenCanvas
            && field(Engine.screenCanvas, "screen") == Engine.makeupCanvas);
        return Engine.makeupCanvas;
    }

    /** Paints a few blush strokes on the model: kit, blush, colour 2, brush, apply while moving left. */
    static MakeupCanvas paintBlush() {
        MakeupCanvas canvas = toModelScreen();
        press(STAR, '0', RIGHT, DOWN, RIGHT, RIGHT, FIRE, FIRE);
        hold(LEFT, 600);
        press(FIRE);
        return canvas;
    }

    /** Names the design through the name menu, from the editor's Done page. */
    static void nameDesign(String name) {
        MakeupCanvas canvas = Engine.makeupCanvas;
        if (!canvas.popupOpen) {
            press(POUND);
        }
        press(UP, UP, UP, FIRE);
        waitFor("the name entry", () -> Engine.display.getCurrent() instanceof OptionMenu);
        ((OptionMenu) Engine.display.getCurrent()).setString(name);
        command("OK");
        waitFor("the game", () -> Engine.display.getCurrent() == Engine.screenCanvas);
    }

    /** SAVE TO FOLDER from the open name menu, then waits for its message to close and the save. */
    static void saveDesign() {
        press(UP, UP, UP, DOWN, DOWN, FIRE);
        waitFor("the message", () -> !Engine.makeupCanvas.showMessage);
        // the frame that closes the message writes the design: the next frame starts after it
        int frame = Engine.makeupCanvas.frameCount;
        waitFor("the save", () -> Engine.makeupCanvas.frameCount != frame);
    }

    /** Whether the MIDlet has ended and the emulator's launcher took its place. */
    static boolean ended() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof Engine);
    }
}
