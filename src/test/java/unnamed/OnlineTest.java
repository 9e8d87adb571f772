/*
 * Runs the online features against a local ScoreServer, started on a free port and reached through
 * the JVM's HTTP proxy properties. get sends submit and vote requests straight to that server to
 * prepare rankings. The game's downloads are followed through ScoreRequest's static fields and
 * MakeupCanvas's screenState, requestPending and requestOk. submitAs fills in and sends the
 * DesignStore form, which is also where user details are checked after a restart. A stopped server
 * covers the failed-connection message.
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
import static unnamed.Phone.waitFor;

import com.sun.net.httpserver.HttpServer;

import engine.Engine;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import scoreserver.ScoreServer;

public class OnlineTest {
    private HttpServer server;

    /** A new score-server stand-in for each test, reached as the phone's HTTP proxy. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick any free port, which is then given as the proxy port.
        server = ScoreServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void get(String query) throws Exception {
        // The host name is only passed to the proxy, so the request reaches the local server.
        // Opening and closing the stream is enough to make the server act on it.
        InputStream in = new URL("http://scores.example/rdscore/" + query).openStream();
        in.close();
    }

    private static void waitForList(MakeupCanvas canvas) {
        // The list counts as ready only on screenState 3 with no request pending and ScoreRequest
        // done, so a reload from a tab or key has finished.
        waitFor("the ranking list", () -> canvas.screenState == 3 && !canvas.requestPending && ScoreRequest.finished);
    }

    /** A new start, then POPULAR MAKEUP from the main menu; a download that works ends on the list. */
    private static MakeupCanvas openPopularFromMainMenu() {
        Phone.toMainMenu();
        // Main-menu entry 3 starts the download. The list is awaited only when the download
        // worked, so the failure test can use this too.
        press(DOWN, DOWN, DOWN, FIRE);
        MakeupCanvas canvas = Engine.makeupCanvas;
        waitFor("the download", () -> ScoreRequest.finished);
        if (canvas.requestOk) {
            waitForList(canvas);
        }
        return canvas;
    }

    /** From the open name menu or list menu: the form, the country picker and Send. */
    private static void submitAs(String name, String email) {
        waitFor("the submit form", () -> Engine.display.getCurrent() instanceof DesignStore);
        Form form = (Form) Engine.display.getCurrent();
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(email);
        Phone.command("Country");
        waitFor("the country picker", () -> Engine.display.getCurrent() instanceof CountryPickerScreen);
        // This key path in the picker selects Bangladesh, which the next line checks, and the
        // picker then returns to the form for Send.
        press(LEFT, RIGHT, RIGHT, UP, DOWN, DOWN, FIRE);
        assertEquals("Bangladesh", Engine.country);
        waitFor("the summary", () -> Engine.display.getCurrent() instanceof DesignStore);
        Phone.command("Send");
        waitFor("the game", () -> Engine.display.getCurrent() == Engine.screenCanvas);
    }

    @Test
    public void submitFromTheNameMenuAndFromMyMakeupThenFindIt() {
        MakeupCanvas canvas = Phone.paintBlush();
        press(POUND, POUND);
        Phone.nameDesign("Glow");
        // Entry 1 of the name menu opens the submit form. After Back, the menu is still on that
        // entry, so FIRE opens the form again.
        press(UP, UP, UP, DOWN, FIRE);
        waitFor("the submit form", () -> Engine.display.getCurrent() instanceof DesignStore);
        Phone.command("Back");
        waitFor("the game", () -> Engine.display.getCurrent() == Engine.screenCanvas);
        press(FIRE);
        submitAs("Ann", "ann@example.com");
        assertEquals("Glow", canvas.submittedName);

        // Six UPs and two DOWNs in the in-game menu open MY MAKEUP. The list's menu entry 1
        // submits again, giving the server a second design.
        press(POUND, STAR, UP, UP, UP, UP, UP, UP, DOWN, DOWN, FIRE);
        assertEquals("my makeup", 2, canvas.screenState);
        press(STAR, UP, UP, UP, DOWN, FIRE);
        submitAs("Ann", "ann@example.com");

        // Three DOWNs from the top of the in-game menu open the ranking list, and the keys '3' and
        // '7' reload it in other modes.
        press(POUND, STAR, DOWN, DOWN, DOWN, FIRE);
        waitForList(canvas);
        press('3');
        waitForList(canvas);
        assertEquals(1, MakeupCanvas.rankMode);
        assertEquals(2, canvas.voteList.size());
        assertEquals("Glow", ScoreRequest.names[0]);
        int[][] design = (int[][]) canvas.voteList.elementAt(0);
        // A ranked design comes back with its leading row plus one row per blush stroke painted.
        assertEquals(1 + Phone.strokes(1).size(), design.length);
        press('7');
        waitForList(canvas);
        assertEquals("the user's own designs", 2, canvas.voteList.size());
    }

    @Test
    public void popularTabsAndBack() throws Exception {
        get("submit.asp?name=Bob&email=b@x&country=Peru&title=Old&data=1;10,20,0,2");
        get("submit.asp?name=Cy&email=c@x&country=Peru&title=Best&data=0");
        get("dovote.asp?id=2&score=4");
        get("dovote.asp?id=2&score=3");
        // Cy's Best is id 2 with votes 4 and 3, averaging 3.5. Old has no votes and shows 0, so
        // the score ranking puts Best first.
        MakeupCanvas canvas = openPopularFromMainMenu();
        assertEquals(0, MakeupCanvas.rankMode);
        assertEquals("Best", ScoreRequest.names[0]);
        assertEquals("3.5", ScoreRequest.scores[0]);
        assertEquals("0", ScoreRequest.scores[1]);
        // RIGHT steps rankMode 0 to 1 to 2 and wraps to 0, LEFT steps back from 0 to 2, and '1'
        // returns to 0. Each change downloads the list again.
        press(RIGHT);
        waitForList(canvas);
        assertEquals("newest", "Best", ScoreRequest.names[0]);
        assertEquals(1, MakeupCanvas.rankMode);
        press(RIGHT);
        waitForList(canvas);
        assertEquals(2, MakeupCanvas.rankMode);
        assertEquals("(NO DATA)", 0, canvas.voteList.size());
        press(RIGHT);
        waitForList(canvas);
        assertEquals("the tabs wrap", 0, MakeupCanvas.rankMode);
        press(LEFT);
        waitForList(canvas);
        assertEquals(2, MakeupCanvas.rankMode);
        press('1');
        waitForList(canvas);
        assertEquals(0, MakeupCanvas.rankMode);
        press(POUND);
        assertEquals("BACK(#) leaves", 0, canvas.screenState);
    }

    @Test
    public void voteReloadsTheListWithTheNewAverage() throws Exception {
        get("submit.asp?name=Bob&email=b@x&country=Peru&title=Mine&data=1");
        get("dovote.asp?id=1&score=4");
        get("dovote.asp?id=1&score=3");
        MakeupCanvas canvas = openPopularFromMainMenu();
        // Votes of 4 and 3 give 3.5. The first entry in the vote menu casts a 5, and the reloaded
        // average 4 shows as a whole number.
        assertEquals("3.5", ScoreRequest.scores[0]);
        press(STAR);
        assertTrue("the vote menu", (Boolean) field(canvas, "voteMenuOpen"));
        press(FIRE);
        waitForList(canvas);
        assertEquals("(4 + 3 + 5) / 3", "4", ScoreRequest.scores[0]);
        assertFalse((Boolean) field(canvas, "voteMenuOpen"));
    }

    private static long timerThreads() {
        // Counts threads named like java.util.Timer's default "Timer-N" threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void failedConnectionSaysSoAndTheBoxClosesByItself() {
        // With the server stopped, the proxy connection fails, so the download ends with requestOk
        // false.
        server.stop(0);
        long timers = timerThreads();
        MakeupCanvas canvas = openPopularFromMainMenu();
        waitFor("the download to fail", () -> ScoreRequest.finished);
        assertFalse(canvas.requestOk);
        Phone.pause(1000);
        // A second after the failure, the message is still shown and requestPending still set. A
        // timer closes both later without a key press, and the list is never shown.
        assertTrue("CONNECTION FAILED, PLEASE TRY AGAIN", canvas.showMessage && canvas.requestPending);
        waitFor("the box to close", () -> !canvas.showMessage && !canvas.requestPending);
        assertTrue(canvas.screenState != 3);
        assertTrue("one timer closed the box", timerThreads() <= timers + 1);
    }

    @Test
    public void userDetailsAreFilledInAgainAfterARestart() {
        Phone.paintBlush();
        press(POUND, POUND);
        Phone.nameDesign("Kept");
        press(UP, UP, UP, DOWN, FIRE);
        submitAs("Dee", "dee@example.com");
        // Restarting reads the saved user details back into Engine, and a new submit form is
        // filled in with them.
        Phone.start();
        assertEquals("Dee", Engine.userName);
        assertEquals("dee@example.com", Engine.userEmail);
        assertEquals("Bangladesh", Engine.country);
        Form form = new DesignStore();
        assertEquals("Dee", ((TextField) form.get(0)).getString());
    }
}
