/*
 * Covers the saved-design folder: saving under a name, the limit of ten slots, overwriting a used
 * name, deleting, listing and loading back. Designs are kept in DesignStore as per-slot names,
 * per-slot records and an info array, where a nonzero entry marks a used slot and holds its save
 * order. storeDesigns writes that layout directly, so a test can start with a known folder.
 * @Before empties the info array before each test. The tests then use the in-game menu, the name
 * menu and the list's own menu through key presses, and relaunch the MIDlet to show the folder
 * survives a restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.POUND;
import static unnamed.Phone.STAR;
import static unnamed.Phone.UP;
import static unnamed.Phone.field;
import static unnamed.Phone.press;
import static unnamed.Phone.strokes;
import static unnamed.Phone.waitFor;

import engine.Engine;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class MyMakeupTest {
    /** Fills the store the way the game writes it: slot i holds design "D<i>", saved in order i + 1. */
    private static void storeDesigns(int count) {
        // Ten entries, one per slot. Each design gets a leading number of i % 2 and one stroke on
        // layer 1 with colour i % 8.
        int[] info = new int[10];
        for (int i = 0; i < count; i++) {
            DesignStore.saveName("D" + i, i);
            DesignStore.saveRecord(DesignStore.toBytes(DesignStore.encode(new int[][] { { i % 2 }, { 40, 60, 1, i % 8 } })), i);
            info[i] = i + 1;
        }
        DesignStore.saveInfo(info);
    }

    /** Each test starts with an empty store; the emulator keeps it between tests. */
    @Before
    public void emptyStore() {
        // Skipped before the first launch, because the MIDlet has not been started yet.
        if (Engine.instance != null) {
            DesignStore.saveInfo(new int[10]);
        }
    }

    private static void openInGameMenuItem(int downs) {
        // Six UPs are pressed first so the number of DOWNs picks the entry counted from the top: 1
        // is NEW MAKEUP, 2 is MY MAKEUP.
        press(STAR, UP, UP, UP, UP, UP, UP);
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** NEW MAKEUP from the in-game menu, then the model option. */
    private static void newMakeupOnModel() {
        openInGameMenuItem(1);
        waitFor("the options", () -> field(Engine.screenCanvas, "screen") == Engine.mainCanvas);
        press(DOWN, FIRE);
        waitFor("the model screen", () -> Engine.makeupCanvas.page == -2
            && field(Engine.screenCanvas, "screen") == Engine.makeupCanvas);
    }

    @Test
    public void saveNeedsANameWarnsOfAUsedOneAndOverwritesItsSlot() throws Exception {
        MakeupCanvas canvas = Phone.paintBlush();
        // POUND goes to Done and the second POUND opens the name menu. Two DOWNs reach SAVE TO
        // FOLDER, which refuses while no name is set.
        press(POUND, POUND);
        assertTrue("the name menu", canvas.popupOpen);
        press(DOWN, DOWN, FIRE);
        assertTrue("PLEASE ENTER A DESIGN NAME FIRST..", (Boolean) field(canvas, "showEnterNameMsg"));
        waitFor("the message to close", () -> !canvas.showMessage);
        assertEquals(0, canvas.countSavedDesigns());

        Phone.nameDesign("Look");
        assertEquals("Look", canvas.designName);
        Phone.saveDesign();
        assertEquals(1, canvas.countSavedDesigns());
        // The first save into an empty folder is expected in slot 0, with save order 1. Any other
        // slot gives index -1, which the next line cannot read.
        int slot = DesignStore.loadSavedInfo()[0] == 1 ? 0 : -1;
        assertEquals("Look", DesignStore.loadNames()[slot]);

        press(DOWN, FIRE);
        newMakeupOnModel();
        // STAR starts painting and POUND goes to Done, so the new, unpainted design is saved under
        // the same name.
        press(STAR, POUND);
        Phone.nameDesign("Look");
        Phone.saveDesign();
        // A name already in the folder raises the used-name warning but still saves. The count
        // stays 1 and the old slot now decodes to the leading row only.
        assertTrue("THIS NAME HAS BEEN USED", (Boolean) field(canvas, "nameTaken"));
        assertEquals(1, canvas.countSavedDesigns());
        assertEquals("the slot now holds the design without strokes", 1,
                     DesignStore.decode(DesignStore.loadRecord(slot)).length);
        Phone.toMainMenu();
        // After a restart, main-menu entry 2 opens the list, state 2, read back from storage.
        press(DOWN, DOWN, FIRE);
        waitFor("the list after a restart", () -> Engine.makeupCanvas.screenState == 2);
        assertEquals("Look", Engine.makeupCanvas.designNames.elementAt(0));
    }

    @Test
    public void tenStoredDesignsLeaveNoRoomForANewOneThatCanStillBeSubmitted() throws Exception {
        Phone.start();
        // All ten slots are used, so saving the eleventh design shows a message other than the
        // used-name one, and slot 0 keeps D0.
        storeDesigns(10);
        Phone.paintBlush();
        MakeupCanvas canvas = Engine.makeupCanvas;
        press(POUND);
        Phone.nameDesign("Eleventh");
        press(DOWN, DOWN, FIRE);
        assertTrue(canvas.showMessage);
        assertFalse(Boolean.TRUE.equals(field(canvas, "nameTaken")));
        waitFor("NO MEMORY SPACE to close", () -> !canvas.showMessage);
        assertEquals(10, canvas.countSavedDesigns());
        assertEquals("D0", DesignStore.loadNames()[0]);

        // In the name menu, entry 1 opens the submit form, a DesignStore. Its data must be the
        // current design encoded with leading number 0.
        press(UP, UP, UP, DOWN, FIRE);
        waitFor("the submit form, with the design", () -> Engine.display.getCurrent() instanceof DesignStore);
        assertEquals(DesignStore.encodeDesign(0, strokes(0), strokes(1), strokes(2), strokes(3), strokes(4)).toString(),
                     Engine.instance.designStore.data.toString());
        Phone.command("Back");
        // Leaving the form with Back changes nothing in the folder.
        assertEquals("D9", DesignStore.loadNames()[9]);
        assertEquals(10, canvas.countSavedDesigns());
    }

    @Test
    public void aUsedNameAfterADeleteOverwritesItsOwnSlot() throws Exception {
        Phone.start();
        storeDesigns(2);
        Phone.toMainMenu();
        MakeupCanvas canvas = Engine.makeupCanvas;
        press(DOWN, DOWN, FIRE);
        waitFor("the list", () -> field(Engine.screenCanvas, "screen") == canvas && canvas.screenState == 2);
        // The list is newest first, so D1 is selected. STAR opens the list's menu and two DOWNs
        // reach DELETE.
        press(STAR, DOWN, DOWN, FIRE);
        assertEquals("D1 deleted", 1, canvas.countSavedDesigns());
        press(POUND);
        newMakeupOnModel();
        press(STAR, POUND);
        Phone.nameDesign("D0");
        Phone.saveDesign();
        assertEquals(1, canvas.countSavedDesigns());
        // Saving as D0 again reuses D0's slot 0. Slot 1, freed by the delete, keeps an empty name.
        assertEquals("the design without strokes in D0's slot", 1, DesignStore.decode(DesignStore.loadRecord(0)).length);
        assertEquals("", DesignStore.loadNames()[1]);
    }

    @Test
    public void listsNewestFirstFromBothMenusOrSaysThereIsNone() {
        MakeupCanvas canvas = Phone.paintBlush();
        press(POUND);
        // With the folder emptied by @Before, MY MAKEUP shows the no-design message instead of a
        // list.
        openInGameMenuItem(2);
        assertTrue("NO DESIGN AVAIBLE!!!", (Boolean) field(canvas, "showNoDesignMsg"));
        waitFor("the message to close", () -> !canvas.showMessage);

        storeDesigns(3);
        Phone.toMainMenu();
        MakeupCanvas restarted = Engine.makeupCanvas;
        press(DOWN, DOWN, FIRE);
        waitFor("the list", () -> field(Engine.screenCanvas, "screen") == restarted && restarted.screenState == 2);
        assertEquals(3, restarted.countSavedDesigns());
        // Save orders 1, 2 and 3 make D2 the newest, so it is listed first and D0 last.
        assertEquals("D2", restarted.designNames.elementAt(0));
        assertEquals("D0", restarted.designNames.elementAt(2));
        assertEquals(3, ((Vector) field(restarted, "savedDesigns")).size());
        press(POUND);
        assertEquals("BACK(#) leaves the list", 0, restarted.screenState);

        // The same list opens from the in-game menu too, after BACK had set screenState to 0.
        openInGameMenuItem(2);
        assertEquals("from the in-game menu", 2, restarted.screenState);
        assertEquals("D2", restarted.designNames.elementAt(0));
        assertEquals(3, restarted.designNames.size());
        assertTrue(field(restarted, "smallFace1") != null && field(restarted, "smallFace2") != null);
    }

    @Test
    public void listMenuEditsDeletesAndCloses() {
        MakeupCanvas canvas = Phone.paintBlush();
        // A copy is kept so the comparison doesn't depend on whether NEW MAKEUP empties this
        // Vector or replaces it.
        Vector painted = (Vector) strokes(1).clone();
        press(POUND, POUND);
        Phone.nameDesign("Mine");
        Phone.saveDesign();
        press(DOWN, FIRE);
        newMakeupOnModel();
        assertTrue(strokes(1).isEmpty());
        press(STAR, POUND);
        openInGameMenuItem(2);
        assertEquals(2, canvas.screenState);

        press(STAR);
        assertTrue("the list's menu", canvas.myDesignsOpen);
        // In the list's menu, entry 3 is CLOSE MENU.
        press(DOWN, DOWN, DOWN, FIRE);
        assertFalse("CLOSE MENU", canvas.myDesignsOpen);

        // Three UPs reach the top entry, which loads the selected design into the editor.
        press(STAR, UP, UP, UP, FIRE);
        waitFor("the design in the editor", () -> canvas.page == 0);
        assertEquals("Mine", canvas.designName);
        Vector loaded = strokes(1);
        assertEquals(painted.size(), loaded.size());
        DesignStroke first = (DesignStroke) painted.firstElement();
        DesignStroke back = (DesignStroke) loaded.lastElement();
        // The loaded layer has the same strokes in reverse order, so the first painted stroke
        // comes back last.
        assertEquals(first.x, back.x);
        assertEquals(first.y, back.y);
        assertEquals(first.color, back.color);

        press(POUND);
        openInGameMenuItem(2);
        // Two DOWNs from the top entry reach DELETE, which frees the only slot and clears its
        // stored name.
        press(STAR, DOWN, DOWN, FIRE);
        assertEquals("DELETE", 0, canvas.countSavedDesigns());
        Phone.toMainMenu();
        assertEquals("still gone after a restart", 0, Engine.makeupCanvas.countSavedDesigns());
        assertEquals("", DesignStore.loadNames()[0]);
    }
}
