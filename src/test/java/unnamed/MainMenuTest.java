/*
 * Drives the main menu screen from launch and checks its state field: 0 splash, 1 title, 2 menu,
 * 22 instructions, 26 about. Key presses move selectedIndex and the page number of paged texts.
 * One test calls stopMusic and drawPagedText directly to cover cases that keys alone don't reach.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.POUND;
import static unnamed.Phone.UP;
import static unnamed.Phone.press;
import static unnamed.Phone.waitFor;

import engine.Engine;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void splashFillsItsBarThenTitleThenSelectOpensTheMenu() {
        Phone.launch();
        MainMenuScreen menu = Engine.mainCanvas;
        assertEquals(0, menu.state);
        // The splash advances its progress bar on its own before the title appears, with no key
        // needed.
        waitFor("the bar filling", () -> menu.progress > 10);
        waitFor("the title", () -> menu.state == 1);
        press(FIRE);
        waitFor("the main menu", () -> menu.state == 2);
        assertEquals(0, menu.selectedIndex);
        // UP stops at entry 0, but DOWN past EXIT at entry 5 wraps back to entry 0.
        press(UP);
        assertEquals("up stops at the top", 0, menu.selectedIndex);
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals("EXIT", 5, menu.selectedIndex);
        press(DOWN);
        assertEquals("down wraps to NEW MAKEUP", 0, menu.selectedIndex);
    }

    @Test
    public void instructionsTurnPagesAndGoBack() {
        Phone.toMainMenu();
        MainMenuScreen menu = Engine.mainCanvas;
        // Entry 1 opens the instructions on page 1, and each DOWN turns one page.
        press(DOWN, FIRE);
        waitFor("instructions", () -> menu.state == 22);
        assertEquals(1, menu.page);
        press(DOWN, DOWN);
        assertEquals(3, menu.page);
        // Six more DOWNs from page 3 would reach page 9, but paging stops at the last page, 6.
        for (int i = 0; i < 6; i++) {
            press(DOWN);
        }
        assertEquals("35 lines make six pages", 6, menu.page);
        press(UP);
        assertEquals(5, menu.page);
        press(POUND);
        waitFor("back with #", () -> menu.state == 2);
        press(FIRE);
        waitFor("instructions again", () -> menu.state == 22);
        assertEquals("they open on the first page", 1, menu.page);
        // '5' also leaves the text, as POUND did.
        press('5');
        waitFor("back with 5", () -> menu.state == 2);
    }

    @Test
    public void aboutHasTwoPagesAndGoesBack() {
        Phone.toMainMenu();
        MainMenuScreen menu = Engine.mainCanvas;
        // UP at the top does nothing, and four DOWNs select entry 4, which shows the about text.
        press(UP, DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor("about", () -> menu.state == 26);
        // From page 1, the second DOWN is ignored because the about text has only two pages.
        press(DOWN, DOWN);
        assertEquals(2, menu.page);
        press(UP);
        assertEquals(1, menu.page);
        press(POUND);
        waitFor("back with #", () -> menu.state == 2);
    }

    @Test
    public void aLongTextShowsItsShortLastPageAndStoppingMusicWithNoPlayerReturns() {
        Phone.toMainMenu();
        MainMenuScreen menu = Engine.mainCanvas;
        // Called with no player left, it must return without throwing.
        menu.stopMusic(); // the title closed and dropped the player
        String[] lines = new String[100];
        Arrays.fill(lines, "line");
        // Both 35 lines on six pages and 100 lines on 17 pages match six lines per page. 100 lines
        // give 16 full pages plus 4 lines, so drawing page 17 must keep that short last page
        // rather than move the page number.
        menu.page = 17;
        menu.drawPagedText(Image.createImage(128, 160).getGraphics(), lines, 64, 50, 6, 13);
        assertEquals("100 lines make 17 pages", 17, menu.page);
    }

    @Test
    public void exitEndsTheMidlet() {
        Phone.toMainMenu();
        // UP keeps entry 0, and five DOWNs reach EXIT at entry 5.
        press(UP, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor("the end", Phone::ended);
        assertTrue(Phone.ended());
    }
}
