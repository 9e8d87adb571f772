package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas hosting the current Screen. Its thread lets the screen apply a pending state
 * and repaints it about every 60 ms; paint and key events go to the screen.
 */
public final class ScreenCanvas extends Canvas implements Runnable, Renderable {
    private Screen screen;
    private final Engine midlet = Engine.instance;

    public ScreenCanvas() {
        setFullScreenMode(true);
        new Thread(this).start();
    }

    /**
     * Makes the screen current and moves it to its pending state.
     */
    public final void setScreen(Screen screen) {
        this.screen = screen;
        screen.state = screen.pendingState;
        screen.needsRefresh = false;
    }

    /**
     * Runs until the MIDlet is started again, with a canvas of its own.
     */
    public final void run() {
        while (Engine.instance == midlet) {
            if (screen != null) {
                screen.refresh();
                repaint();
            }
            try {
                Thread.sleep(60);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected final void paint(Graphics g) {
        if (screen != null) {
            screen.paint(g);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (screen != null) {
            screen.handleKey(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        if (screen != null) {
            screen.handleKeyRelease(keyCode);
        }
    }
}
