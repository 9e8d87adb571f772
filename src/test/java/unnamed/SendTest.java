package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.POUND;
import static unnamed.Phone.STAR;
import static unnamed.Phone.press;
import static unnamed.Phone.waitFor;

import engine.Engine;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SendTest {
    /** Paints, opens the in-game menu and chooses SEND TO FRIEND. */
    private static Form openSendDialog() {
        Phone.paintBlush();
        press(POUND, STAR, DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor("the send dialog", () -> Engine.display.getCurrent() instanceof SaveDialog);
        return (Form) Engine.display.getCurrent();
    }

    @Test
    public void sendsThePictureOfTheDesignToTheNumber() throws Exception {
        File outbox = Files.createTempDirectory("outbox").toFile();
        System.setProperty("mms.outbox", outbox.getPath());
        Form dialog = openSendDialog();
        Image shown = ((ImageItem) dialog.get(0)).getImage();
        assertEquals(100, shown.getWidth());
        assertEquals(130, shown.getHeight());
        ((TextField) dialog.get(1)).setString("+15550123");
        Phone.command("Send");
        waitFor("the result", () -> Engine.display.getCurrent() instanceof Alert);
        assertEquals("YOUR DESIGN HAS\nBEEN SENT", ((Alert) Engine.display.getCurrent()).getString());
        waitFor("the game", () -> Engine.display.getCurrent() == Engine.screenCanvas);
        assertEquals("where it was", 2, Engine.makeupCanvas.page);

        File[] sent = outbox.listFiles();
        assertEquals(1, sent.length);
        assertTrue(sent[0].getName().startsWith("+15550123_"));
        BufferedImage picture = ImageIO.read(sent[0]);
        assertEquals(100, picture.getWidth());
        assertEquals(130, picture.getHeight());
        int[] rgb = new int[100 * 130];
        Engine.makeupCanvas.tempImage.getRGB(rgb, 0, 100, 0, 0, 100, 130);
        for (int y = 0; y < 130; y += 7) {
            for (int x = 0; x < 100; x += 3) {
                assertEquals(rgb[y * 100 + x] & 0xFFFFFF, picture.getRGB(x, y) & 0xFFFFFF);
            }
        }
        // the painted blush shows in the picture, which is the 128 x 160 page scaled to 100 x 130
        int blush = ImageIO.read(SendTest.class.getResource("/color/blush/3.png")).getRGB(0, 0) & 0xFFFFFF;
        assertTrue(blush != (ImageIO.read(SendTest.class.getResource("/face/1.png")).getRGB(0, 0) & 0xFFFFFF));
        DesignStroke stroke = (DesignStroke) Phone.strokes(1).firstElement();
        assertEquals("the design is in the picture", blush,
            picture.getRGB((stroke.x + 8) * 100 / 128, (stroke.y + 6) * 130 / 160) & 0xFFFFFF);
    }

    @Test
    public void withNoNumberTheSendFailsAndTheGameGoesOnToSendAgain() throws Exception {
        File outbox = Files.createTempDirectory("outbox").toFile();
        System.setProperty("mms.outbox", outbox.getPath());
        Form dialog = openSendDialog();
        ((TextField) dialog.get(1)).setString("");
        Phone.command("Send");
        waitFor("the result", () -> Engine.display.getCurrent() instanceof Alert);
        assertEquals("YOUR DESIGN COULD\nNOT BE SENT", ((Alert) Engine.display.getCurrent()).getString());
        assertEquals("the dialog lets go of its focused number field", 0, dialog.size());
        waitFor("the game", () -> Engine.display.getCurrent() == Engine.screenCanvas);
        assertTrue(Engine.makeupCanvas.menuItemsOpen);
        press(FIRE);
        waitFor("the send dialog again", () -> Engine.display.getCurrent() instanceof SaveDialog);
        ((TextField) ((Form) Engine.display.getCurrent()).get(1)).setString("+15550123");
        Phone.command("Send");
        waitFor("the game", () -> Engine.display.getCurrent() == Engine.screenCanvas);
        assertEquals("the second send went", 1, outbox.list().length);
        press(DOWN, FIRE);
        assertTrue("CLOSE MENU still answers", !Engine.makeupCanvas.menuItemsOpen);
    }
}
