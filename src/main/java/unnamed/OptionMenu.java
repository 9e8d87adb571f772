package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text entry for the design name, shown as soon as it is built. OK keeps the name, Back drops
 * it; both return to the game.
 */
public final class OptionMenu extends TextBox implements CommandListener {
    private Command okCommand = new Command("OK", Command.OK, 1);

    public OptionMenu() {
        super("NAME YOUR DESIGN", Engine.makeupCanvas.designName, 20, TextField.ANY);
        addCommand(okCommand);
        addCommand(new Command("Back", Command.BACK, 2));
        setCommandListener(this);
        Engine.display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            Engine.makeupCanvas.designName = getString();
        }
        DisplaySwitcher.show(Engine.makeupCanvas, false, true, false);
    }
}
