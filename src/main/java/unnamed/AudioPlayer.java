/*
 * Opens the device camera as a video player drawing straight onto this full-screen canvas, and
 * lets the static play and stop methods start and stop it through the MIDlet's shared playCanvas.
 * Key 5 or code -5 takes a snapshot, scales it to 128 x 160 as the editor's overlay, stops the
 * camera and shows the makeup canvas. A failed capture shows a two-second alert and stays on the
 * camera. # or code -7 stops the camera and returns to the main menu canvas.
 */
package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The camera and its canvas. ready is set when capture://video opened with a video control. 5 or
 * fire takes the photo for the editor in mode 1, # goes back to the options screen.
 */
public final class AudioPlayer extends Canvas {
    /**
     * Stays false if any step of opening the camera threw, and then player or video may be null;
     * play and stop check it first.
     */
    public boolean ready;
    private Player player;
    private VideoControl video;

    public AudioPlayer() {
        setFullScreenMode(true);
        try {
            // realize has to come before getControl, and ready is set last, so it is only true
            // once every step has worked.
            player = Manager.createPlayer("capture://video");
            player.realize();
            video = (VideoControl) player.getControl("VideoControl");
            video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            video.setVisible(true);
            ready = true;
        } catch (Exception e) {
            System.out.println("no camera: " + e);
        }
    }

    /**
     * Works on Engine.playCanvas, not on an instance, so Engine.startApp must have built it first.
     */
    public static void play() {
        try {
            if (Engine.playCanvas.ready) {
                Engine.playCanvas.player.start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        try {
            if (Engine.playCanvas.ready) {
                Engine.playCanvas.player.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the footer labels are painted here, at fixed positions; in USE_DIRECT_VIDEO mode the
     * video control draws the picture itself.
     */
    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        Engine.textRenderer.setStyle(2);
        Engine.textRenderer.drawString(g, "Capture(5)", 2, 158, Graphics.BOTTOM | Graphics.LEFT);
        Engine.textRenderer.drawString(g, "Back(#)", 126, 158, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
            try {
                byte[] photo = video.getSnapshot(null);
                // Whatever size the camera delivers, the overlay always ends up 128 x 160.
                MakeupCanvas.overlayImage = new ImageEffect().scale(Image.createImage(photo, 0, photo.length), 128, 160);
            } catch (Exception e) {
                e.printStackTrace();
                Alert alert = new Alert("Camera", "CAPTURE FAILED:\n" + e.getMessage(), null, AlertType.ERROR);
                alert.setTimeout(2000);
                // The alert returns to this canvas when it times out, and the early return skips
                // stop, so the camera keeps running for another try.
                Engine.display.setCurrent(alert, this);
                return;
            }
            // The camera is stopped before the editor is started and shown.
            stop();
            Engine.makeupCanvas.start();
            DisplaySwitcher.show(Engine.makeupCanvas, false, true, false);
        } else if (keyCode == Canvas.KEY_POUND || keyCode == -7) {
            stop();
            DisplaySwitcher.show(Engine.mainCanvas, false, true, false);
        }
    }
}
