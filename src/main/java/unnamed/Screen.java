/*
 * Base for the app's screens: it holds the fields that key handling and painting share (state,
 * selection, text page, back and select flags, score slots, background player) and leaves key
 * handling, painting and resource loading to subclasses. start loads resources before marking the
 * screen running, and stop releases images before clearing that mark. setState leaves state
 * unchanged: it records pendingState and raises needsRefresh, and refresh uses that flag to
 * install this screen on Engine.screenCanvas and show it.
 */
package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class Screen implements Renderable {
    public String[] choices = new String[]{"A", "B", "C", "D", "E"};
    /**
     * Five slots read by the score table, where 0 marks an empty slot.
     */
    public int[] scores = new int[5];
    private boolean running;
    private boolean initialized = false;
    public int state;
    public boolean needsRefresh;
    public int pendingState;
    public int frameDelay;
    public int selectedIndex;
    public int frameCount;
    public int progress;
    public Player player;
    public int page;
    public boolean backPressed;
    public int scrollOffset;
    public boolean selectPressed;
    public int counter;

    public final boolean isRunning() {
        return this.running;
    }

    public final void start() {
        this.loadResources();
        this.running = true;
    }

    public final void stop() {
        this.releaseImages();
        this.running = false;
    }

    public abstract void handleKey(int keyCode);

    public abstract void handleKeyRelease(int keyCode);

    public abstract void paint(Graphics graphics);

    public abstract void releaseImages();

    public abstract void loadResources();

    /**
     * Returns early and leaves the player as it is if stop throws; with no player it does nothing.
     */
    public final void stopMusic() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        }
        catch (MediaException e) {
            e.printStackTrace();
            return;
        }
        // wait until the player has left the STARTED state
        while (this.player != null) {
            if (this.player.getState() != Player.STARTED) {
                System.out.println("stop");
                return;
            }
            System.out.println(this.player.getState());
            System.out.println("not stop");
        }
    }

    /**
     * A page holds linesPerPage lines, lineHeight px apart from y and centred on x. page is
     * clamped to 1..totalPages before drawing. For 35 lines at 6 a page, 35 % 6 = 5, so there are
     * 6 pages and page 6 shows indices 30 to 34.
     */
    public final void drawPagedText(Graphics graphics, String[] lines, int x, int y, int linesPerPage, int lineHeight) {
        int totalPages;
        // linesPerPage must be non-zero. totalPages rounds up: 10 lines at 6 a page gives 10 / 6 +
        // 1 = 2 pages.
        if (lines.length % linesPerPage == 0) {
            totalPages = lines.length / linesPerPage;
        } else {
            totalPages = lines.length / linesPerPage + 1;
        }
        if (this.page < 1) {
            this.page = 1;
        }
        if (this.page > totalPages) {
            this.page = totalPages;
        }
        for (int i = this.page * linesPerPage - linesPerPage; i < this.page * linesPerPage; ++i) {
            if (lines[i] != null) {
                Engine.textRenderer.setStyle(1);
                Engine.textRenderer.drawString(graphics, lines[i], x,
                        y + (i - this.page * linesPerPage + linesPerPage) * lineHeight, 3);
            }
            // After the last line the loop ends, so that a short final page never indexes beyond
            // the array.
            if (i != lines.length - 1) continue;
            break;
        }
        // A single page draws neither marker, and neither do middle pages.
        if (this.page == 1 && totalPages != 1) {
            TextRenderer.draw(graphics, "{", 64, 123, 20, TextRenderer.defaultFont);
        } else if (this.page == totalPages && totalPages != 1) {
            TextRenderer.draw(graphics, "}", 64, 42, 20, TextRenderer.defaultFont);
        }
    }

    final void refresh() {
        if (this.needsRefresh) {
            Engine.screenCanvas.setScreen(this);
            DisplaySwitcher.show(Engine.screenCanvas, false, true, false);
        }
    }

    public final void setState(int state) {
        this.pendingState = state;
        this.needsRefresh = true;
    }
}
