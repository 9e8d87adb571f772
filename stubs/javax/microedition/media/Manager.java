// Stand-in: MicroEmulator's media Manager with a camera for capture://video (see README).
package javax.microedition.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

/**
 * Stand-in for MicroEmulator's Manager, which has no camera: it comes before microemu-midp on the
 * classpath. capture://video opens a stand-in camera; MIDI streams go to MicroEmulator's own
 * player, as before.
 */
public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.equals("capture://video")) {
            throw new MediaException("no player for " + locator);
        }
        return new CameraPlayer();
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (!type.equals("audio/midi")) {
            return null;
        }
        MidiAudioPlayer player = new MidiAudioPlayer();
        player.open(stream, type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}

/**
 * Stand-in camera: shows no preview, and its snapshot is the picture file named by the setting
 * camera.picture. With no such file the snapshot fails as a camera error would.
 */
final class CameraPlayer implements Player, VideoControl {
    private int state = UNREALIZED;

    public byte[] getSnapshot(String imageType) throws MediaException {
        String path = System.getProperty("camera.picture", "");
        File file = new File(path);
        if (!file.isFile()) {
            // two lines, so that the capture alert on a 128-pixel screen shows every word
            throw new MediaException("no picture\nfrom the camera");
        }
        byte[] picture = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < picture.length) {
                    read += in.read(picture, read, picture.length - read);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return picture;
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setVisible(boolean visible) {
    }

    public Control getControl(String controlType) {
        return controlType.equals("VideoControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void start() {
        state = STARTED;
    }

    public void stop() {
        state = PREFETCHED;
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener playerListener) {
    }

    public void removePlayerListener(PlayerListener playerListener) {
    }
}
