/*
 * Drives the MIDlet through key presses with the Phone helpers, from the main menu through the
 * camera into the editor. Each test sets the camera.picture system property before reaching the
 * main menu, then waits on display and screen state instead of fixed delays. They check the
 * captured overlay, the editor's page and menu, the camera's player state across NEW MAKEUP and
 * the model option, ending the MIDlet, and the alert shown when the capture fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.LEFT;
import static unnamed.Phone.POUND;
import static unnamed.Phone.RIGHT;
import static unnamed.Phone.STAR;
import static unnamed.Phone.UP;
import static unnamed.Phone.field;
import static unnamed.Phone.press;
import static unnamed.Phone.strokes;
import static unnamed.Phone.waitFor;

import engine.Engine;

import javax.microedition.lcdui.Alert;
import javax.microedition.media.Player;

import org.junit.Test;

public class CameraTest {
    /** NEW MAKEUP, the camera option, and a photo of stubs/camera.png. */
    private static MakeupCanvas takePhoto() {
        System.setProperty("camera.picture", "stubs/camera.png");
        Phone.toMainMenu();
        assertTrue("the stand-in camera opened", Engine.playCanvas.ready);
        press(FIRE);
        // 198 is the mainCanvas state these tests treat as the options screen.
        waitFor("the options", () -> Engine.mainCanvas.state == 198);
        press(FIRE);
        waitFor("the camera", () -> Engine.display.getCurrent() == Engine.playCanvas);
        // This FIRE reaches AudioPlayer.keyPressed, which accepts KEY_NUM5 or code -5 to capture.
        press(FIRE);
        // field reads ScreenCanvas's private screen to see which Screen is hosted.
        waitFor("the editor", () -> Engine.display.getCurrent() == Engine.screenCanvas
            && field(Engine.screenCanvas, "screen") == Engine.makeupCanvas);
        return Engine.makeupCanvas;
    }

    private static Player camera() {
        return (Player) field(Engine.playCanvas, "player");
    }

    @Test
    public void photoShowsInTheEditorAndTakesMakeup() {
        MakeupCanvas canvas = takePhoto();
        assertEquals(1, MakeupCanvas.mode);
        assertEquals("straight to painting", 0, canvas.page);
        int[] pixel = new int[1];
        // Samples the centre of the 128 x 160 overlay; the mask drops alpha before comparing the
        // colour.
        MakeupCanvas.overlayImage.getRGB(pixel, 0, 1, 64, 80, 1, 1);
        assertEquals(0xB48C78, pixel[0] & 0xFFFFFF);
        assertEquals(128, MakeupCanvas.overlayImage.getWidth());
        press('0', RIGHT, DOWN, FIRE, FIRE);
        Phone.hold(LEFT, 500);
        press(FIRE);
        assertTrue(strokes(1).size() > 2);
        press(STAR);
        assertEquals("preview", 3, canvas.page);
        press(STAR);
        assertEquals(0, canvas.page);
    }

    @Test
    public void photoModeMenuContinueCloseAndNewMakeup() {
        MakeupCanvas canvas = takePhoto();
        press(POUND, STAR);
        assertTrue(canvas.menuItemsOpen);
        press(FIRE);
        assertFalse("CONTINUE", canvas.menuItemsOpen);
        press(STAR, DOWN, DOWN, DOWN, DOWN);
        // After four DOWN presses the index is 3, the last of the four items.
        assertEquals("four items", 3, ((Integer) field(canvas, "menuIndex")).intValue());
        press(UP, FIRE);
        assertFalse("CLOSE MENU", canvas.menuItemsOpen);
        press(STAR, UP, FIRE);
        waitFor("NEW MAKEUP: the options", () -> field(Engine.screenCanvas, "screen") == Engine.mainCanvas
            && Engine.mainCanvas.state == 198);
        // NEW MAKEUP leaves the camera player in STARTED.
        assertEquals("the camera runs again", Player.STARTED, camera().getState());
        press(DOWN, FIRE);
        waitFor("the model editor", () -> canvas.page == -2 && field(Engine.screenCanvas, "screen") == canvas);
        assertEquals(0, MakeupCanvas.mode);
        // Player.stop moves a started player back to PREFETCHED, which shows the model option
        // stopped it.
        assertEquals("the model option stops the camera", Player.PREFETCHED, camera().getState());
    }

    @Test
    public void photoModeExitEndsTheMidlet() {
        takePhoto();
        press(POUND, STAR, DOWN, DOWN, DOWN, FIRE);
        waitFor("the end", Phone::ended);
    }

    @Test
    public void withNoPictureTheCaptureFailsAndTheProgramGoesOn() {
        // A file that does not exist makes the capture fail.
        System.setProperty("camera.picture", "no-such-picture.png");
        Phone.toMainMenu();
        press(FIRE);
        waitFor("the options", () -> Engine.mainCanvas.state == 198);
        press(FIRE);
        waitFor("the camera", () -> Engine.display.getCurrent() == Engine.playCanvas);
        press(FIRE);
        waitFor("the message", () -> Engine.display.getCurrent() instanceof Alert);
        assertTrue(((Alert) Engine.display.getCurrent()).getString().startsWith("CAPTURE FAILED"));
        // The alert was shown with the camera canvas as its next displayable, so it returns there
        // when it times out.
        waitFor("the camera again", () -> Engine.display.getCurrent() == Engine.playCanvas);
        press(POUND);
        waitFor("back on the options", () -> Engine.display.getCurrent() == Engine.screenCanvas
            && field(Engine.screenCanvas, "screen") == Engine.mainCanvas);
        // The options state is unchanged after going back.
        assertEquals(198, Engine.mainCanvas.state);
    }
}
