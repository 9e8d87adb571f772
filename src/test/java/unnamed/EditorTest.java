/*
 * Drives the makeup editor through Phone's key presses and checks its state by reading
 * MakeupCanvas fields. The canvas page shows where the editor is: -2 is the model screen, 0
 * painting, 1 the kit, 2 Done and 3 preview. Each test starts from a fresh launch, so the expected
 * values follow from the keys pressed since then. The last tests go through the in-game menu to
 * NEW MAKEUP and to the exit.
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

import java.util.Vector;

import org.junit.Test;

public class EditorTest {
    /**
     * Reads a private int field of the running editor by reflection, so it sees the value the
     * screen is using right now.
     */
    private static int intField(String name) {
        return ((Integer) field(Engine.makeupCanvas, name)).intValue();
    }

    @Test
    public void modelScreenChangesFacesWithinTheFiveAndSelectStartsPainting() {
        MakeupCanvas canvas = Phone.toModelScreen();
        // The model screen is page -2. LEFT and RIGHT change faceModel between 0 and 4 and stop at
        // both ends rather than wrapping.
        assertEquals(-2, canvas.page);
        press(LEFT);
        assertEquals("left stops at the first face", 0, intField("faceModel"));
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals("right stops at the fifth face", 4, intField("faceModel"));
        press(LEFT);
        assertEquals(3, intField("faceModel"));
        press(STAR);
        assertEquals(0, canvas.page);
    }

    @Test
    public void kitBrushesColoursStrokesAndUndo() {
        MakeupCanvas canvas = Phone.toModelScreen();
        // STAR goes to painting, then '0' opens the kit. colorIndex -1 marks the brush-type row, 0
        // and above a palette colour, and -2 the undo entry below the palette.
        press(STAR, '0');
        assertEquals("the kit opens on the brush-type row", 1, canvas.page);
        assertEquals(-1, intField("colorIndex"));
        press(RIGHT);
        assertEquals("blush", 1, intField("brushType"));
        press(DOWN);
        assertEquals("down enters the palette", 0, intField("colorIndex"));
        // From colour 0, LEFT wraps to 7, the last of eight blush colours. Three RIGHTs then go 7
        // to 0 to 1 to 2.
        press(LEFT);
        assertEquals("the blush palette wraps at eight", 7, intField("colorIndex"));
        press(RIGHT, RIGHT, RIGHT);
        assertEquals(2, intField("colorIndex"));
        press(DOWN);
        // DOWN from the palette goes to undo, and UP returns to the colour picked before. This
        // shows the canvas keeps that colour while undo is selected.
        assertEquals("undo", -2, intField("colorIndex"));
        press(UP);
        assertEquals("up returns to the colour", 2, intField("colorIndex"));
        press(FIRE);
        assertEquals("5 places the brush", 0, canvas.page);
        int startX = intField("brushOffsetX");
        // While FIRE has not started applying, holding a direction only moves the brush offset and
        // adds no strokes.
        Phone.hold(LEFT, 500);
        assertTrue("the brush moves while held", intField("brushOffsetX") < startX);
        assertEquals("no strokes before applying", 0, strokes(1).size());
        // FIRE starts applying, holding '9' moves the brush and adds strokes along the way, and
        // the second FIRE stops.
        press(FIRE);
        Phone.hold('9', 500);
        press(FIRE);
        Vector blush = strokes(1);
        assertTrue("strokes along the path", blush.size() > 2);
        DesignStroke last = (DesignStroke) blush.lastElement();
        assertEquals(2, last.color);
        // Each stroke records the brush position at the moment it was added, so the last one
        // matches the current offset.
        assertEquals(intField("brushOffsetX"), last.x);
        int count = blush.size();
        Phone.hold(LEFT, 300);
        assertEquals("stopped applying", count, strokes(1).size());
        // The kit reopens with eyeshadow selected. Two DOWNs reach undo, and FIRE undoes that
        // empty layer, leaving the blush strokes untouched.
        press('0', DOWN, DOWN, FIRE);
        assertEquals("undo of eyeshadow leaves the blush", count, strokes(1).size());
        press(UP, UP, RIGHT);
        assertEquals(1, intField("brushType"));
        // Undo on blush removes all of its strokes at once, not only the last one.
        press(DOWN, DOWN, FIRE);
        assertEquals("undo clears the blush", 0, strokes(1).size());
    }

    @Test
    public void previewAndBackThenDone() {
        MakeupCanvas canvas = Phone.paintBlush();
        press(STAR);
        // STAR toggles between painting and preview, and POUND from painting goes to the Done
        // page.
        assertEquals("preview", 3, canvas.page);
        press(STAR);
        assertEquals(0, canvas.page);
        press(POUND);
        assertEquals("done", 2, canvas.page);
    }

    @Test
    public void inGameMenuContinueCloseAndNewMakeup() {
        MakeupCanvas canvas = Phone.paintBlush();
        assertFalse(strokes(1).isEmpty());
        // POUND goes to Done, then STAR opens the in-game menu. CONTINUE is its first entry, and
        // five DOWNs from the top reach CLOSE MENU.
        press(POUND, STAR);
        assertTrue("the menu opens", canvas.menuItemsOpen);
        press(FIRE);
        assertFalse("CONTINUE closes it", canvas.menuItemsOpen);
        press(STAR, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertTrue(canvas.menuItemsOpen);
        press(FIRE);
        assertFalse("CLOSE MENU closes it", canvas.menuItemsOpen);
        // Moving up four entries from where the menu was last left and selecting leads to NEW
        // MAKEUP's options screen, which is mainCanvas in state 198 shown inside screenCanvas.
        press(STAR, UP, UP, UP, UP, FIRE);
        waitFor("the options screen", () -> Engine.mainCanvas.state == 198
            && field(Engine.screenCanvas, "screen") == Engine.mainCanvas);
        // The second option returns to the model screen, and every layer must have been emptied
        // for the new design.
        press(DOWN, FIRE);
        waitFor("the model screen", () -> canvas.page == -2 && field(Engine.screenCanvas, "screen") == canvas);
        for (int type = 0; type < 5; type++) {
            assertTrue("a new design starts empty", strokes(type).isEmpty());
        }
    }

    @Test
    public void inGameExitEndsTheMidlet() {
        Phone.paintBlush();
        // Six DOWNs from the top of a newly opened in-game menu select the exit, which ends the
        // MIDlet.
        press(POUND, STAR, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor("the end", Phone::ended);
    }
}
