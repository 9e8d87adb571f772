package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Displayable;

/**
 * Puts a Renderable on the display. A Screen is started if it is not running and goes onto the
 * screen canvas, which becomes current. The three flags are taken as the callers pass them and
 * change nothing here.
 */
public final class DisplaySwitcher {
    public static void show(Renderable target, boolean flag1, boolean flag2, boolean flag3) {
        if (target instanceof Screen) {
            Screen screen = (Screen) target;
            if (!screen.isRunning()) {
                screen.start();
            }
            Engine.screenCanvas.setScreen(screen);
            target = Engine.screenCanvas;
        }
        if (Engine.display.getCurrent() != target) {
            Engine.display.setCurrent((Displayable) target);
        }
    }
}
