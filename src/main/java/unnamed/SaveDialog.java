/*
 * Shows the editor's tempImage with a phone number field; Send runs run on its own thread, which
 * builds an MMS with the image as an uncompressed BMP and sends it. Whatever the outcome, the form
 * is emptied and a two-second alert leads back to the screen canvas. toBmp writes the BMP header
 * and the padded bottom-up pixel rows itself from the image's ARGB pixels.
 */
package unnamed;

import engine.Engine;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

/**
 * Shows the scaled design and sends it by MMS to the number entered, as a 24-bit BMP picture. It
 * says whether the message went, then the game goes on; Back returns without sending.
 */
public final class SaveDialog extends Form implements CommandListener, Runnable {
    private TextField numberField = new TextField("Friend's phone number:", "", 20, TextField.PHONENUMBER);
    private Command sendCommand = new Command("Send", Command.OK, 1);

    public SaveDialog(String title) {
        super(title);
        // tempImage must be set before the dialog is built; it goes onto the form as an image
        // item.
        append(Engine.makeupCanvas.tempImage);
        append(numberField);
        addCommand(sendCommand);
        addCommand(new Command("Back", Command.BACK, 2));
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == sendCommand) {
            // The MMS send blocks, so it runs on its own thread.
            new Thread(this).start();
        } else {
            DisplaySwitcher.show(Engine.makeupCanvas, false, true, false);
        }
    }

    public final void run() {
        String result = "YOUR DESIGN HAS\nBEEN SENT";
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("mms://" + numberField.getString());
            MultipartMessage message = (MultipartMessage) connection.newMessage(MessageConnection.MULTIPART_MESSAGE);
            message.addMessagePart(new MessagePart(toBmp(Engine.makeupCanvas.tempImage), "image/bmp", "design",
                                                   "design.bmp", null));
            connection.send(message);
        } catch (Exception e) {
            e.printStackTrace();
            result = "YOUR DESIGN COULD\nNOT BE SENT";
        }
        // Closing has its own try, so an error there does not change the result shown.
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the image and field, leaving the form empty.
        deleteAll();
        Alert alert = new Alert(getTitle(), result, null, null);
        alert.setTimeout(2000);
        Engine.display.setCurrent(alert, Engine.screenCanvas);
    }

    private static byte[] toBmp(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // Each BMP row is padded to a multiple of 4 bytes: 5 pixels need 15 bytes and take 16, and
        // 128 pixels take 384.
        int row = (w * 3 + 3) & ~3;
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        // 54 bytes are the 14-byte file header and the 40-byte info header before the pixels.
        byte[] bmp = new byte[54 + row * h];
        bmp[0] = 'B';
        bmp[1] = 'M';
        // Pairs of offset and value: file size, pixel offset 54, header size 40, width, height,
        // then planes 1 in the low 16 bits and 24 bits per pixel in the high 16 bits, and the
        // pixel data size.
        int[] header = { 2, bmp.length, 10, 54, 14, 40, 18, w, 22, h, 26, 1 | 24 << 16, 34, row * h };
        for (int i = 0; i < header.length; i += 2) {
            for (int b = 0; b < 4; b++) {
                // Each value is written as 4 bytes, least significant first, by shifting 0, 8, 16
                // and 24 bits.
                bmp[header[i] + b] = (byte) (header[i + 1] >> 8 * b);
            }
        }
        // rows go bottom up, pixels as blue, green, red
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A positive height makes the file bottom-up, so file row 0 takes the last image
                // row.
                int pixel = rgb[(h - 1 - y) * w + x];
                int offset = 54 + y * row + x * 3;
                // Each cast keeps the low 8 bits, so alpha is dropped; the padding bytes stay 0.
                bmp[offset] = (byte) pixel;
                bmp[offset + 1] = (byte) (pixel >> 8);
                bmp[offset + 2] = (byte) (pixel >> 16);
            }
        }
        return bmp;
    }
}
