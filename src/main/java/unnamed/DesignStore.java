/*
 * Builds the submit form and keeps the user's designs in one record store on the phone. The form
 * copies name and e-mail into the Engine fields when the country picker opens, and Send runs run
 * on its own thread, which saves the user data and calls the scores server with a GET. Reads and
 * writes open the store lazily. Designs go through encodeDesign or encode into text and come back
 * as int rows through decode; split is shared with ScoreRequest for its line format.
 */
package unnamed;

import engine.Engine;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The submit form, and the design store on the phone. The store is one record store: the save
 * order table, the ten slot names, the user data, then one record per slot. A design is kept as
 * text, rows split by ';' and values by ',': row 0 holds the face model, every other row x, y,
 * layer and colour of one stroke.
 */
public final class DesignStore extends Form implements CommandListener, Runnable {
    /**
     * Record ids start at 1, so the layout is INFO 1, NAMES 2, GAME_DATA 3 and slots on records 4
     * to 13; slot 9 is record 4 + 9 = 13.
     */
    private static final int INFO = 1;
    private static final int NAMES = 2;
    private static final int GAME_DATA = 3;
    private static final int FIRST_SLOT = 4;
    private static final int SLOTS = 10;
    /**
     * Opened on the first read or write and then kept open for the rest of the run.
     */
    private static RecordStore store;
    /** The stored user data, in the format the MakeupCanvas constructor parses. */
    public static String gameData;

    /** The encoded design to submit. */
    public StringBuffer data;
    public int selectedTab;
    /** Opens the country picker, which swaps it for nextCommand. */
    public Command defaultCommand = new Command("Country", Command.OK, 1);
    public Command nextCommand = new Command("Send", Command.OK, 1);
    private Command backCommand = new Command("Back", Command.BACK, 2);
    /**
     * Both fields take the Engine values when the form is built, so they show what was known at
     * that moment.
     */
    private TextField nameField = new TextField("Name:", Engine.userName, 30, TextField.ANY);
    private TextField emailField = new TextField("Email:", Engine.userEmail, 40, TextField.EMAILADDR);

    public DesignStore() {
        super("SUBMIT");
        append(nameField);
        append(emailField);
        addCommand(defaultCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void refresh() {
        deleteAll();
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == defaultCommand) {
            // run reads Engine.userName and userEmail rather than the fields, so they are copied
            // here, before the picker opens.
            Engine.userName = nameField.getString();
            Engine.userEmail = emailField.getString();
            new CountryPickerScreen().startThread();
        } else if (c == nextCommand) {
            // The HTTP call blocks, so it runs on its own thread instead of the thread delivering
            // commands.
            new Thread(this).start();
        } else {
            // Any other command, here Back, returns to the editor without saving.
            DisplaySwitcher.show(Engine.makeupCanvas, false, true, false);
        }
    }

    /**
     * Stores the user's details, sends the design and goes back to the game.
     */
    public final void run() {
        String[] names = Engine.makeupCanvas.choices;
        int[] scores = Engine.makeupCanvas.scores;
        // Each name and score is closed by its own separator character, in this fixed order,
        // followed by name, e-mail and country; with a first name "A" and score 3 the text starts
        // "A@3/". The MakeupCanvas constructor parses this layout, so both must change together.
        gameData = names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^" + scores[2]
            + "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%" + Engine.userName + "&"
            + Engine.userEmail + "$" + Engine.country + "+";
        // Written before the network call, so the user data is kept even when sending fails.
        write(GAME_DATA, gameData.getBytes());
        String result = "YOUR DESIGN HAS\nBEEN SUBMITTED";
        try {
            // The answer body is not read; only an IOException changes the message shown.
            ScoreRequest.get("http://scores.example/rdscore/submit.asp?name=" + urlEncode(Engine.userName) + "&email="
                + urlEncode(Engine.userEmail) + "&country=" + urlEncode(Engine.country) + "&title="
                + urlEncode(Engine.makeupCanvas.submittedName) + "&data=" + data);
        } catch (IOException e) {
            e.printStackTrace();
            result = "CONNECTION FAILED,\nPLEASE TRY AGAIN";
        }
        Alert alert = new Alert("SUBMIT", result, null, null);
        alert.setTimeout(2000);
        Engine.display.setCurrent(alert, Engine.screenCanvas);
    }

    /**
     * Only ASCII letters and digits pass as they are; every other byte of the UTF-8 form becomes
     * %XX, so a space gives "%20" and "é" gives "%C3%A9". If UTF-8 is not supported, the exception
     * is an IOException and the platform default encoding is used instead.
     */
    static String urlEncode(String s) {
        String hex = "0123456789ABCDEF";
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (IOException e) {
            bytes = s.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking makes bytes above 127 non-negative; otherwise b >> 4 would be negative and
            // charAt would throw.
            int b = bytes[i] & 0xFF;
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9') {
                out.append((char) b);
            } else {
                out.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 15));
            }
        }
        return out.toString();
    }

    public static void openStore() {
        if (store != null) {
            return;
        }
        try {
            store = RecordStore.openRecordStore("makeup", true);
            // Adds empty records up to FIRST_SLOT + SLOTS - 1 = 13, so setRecord works on every id
            // the layout uses; new records get ids in order in a new store.
            while (store.getNumRecords() < FIRST_SLOT + SLOTS - 1) {
                store.addRecord(null, 0, 0);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private static byte[] read(int recordId) {
        openStore();
        try {
            byte[] bytes = store.getRecord(recordId);
            // An empty record comes back as null, so callers get an empty array and see empty
            // text.
            return bytes == null ? new byte[0] : bytes;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private static void write(int recordId, byte[] bytes) {
        openStore();
        try {
            store.setRecord(recordId, bytes, 0, bytes.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * The save order of each slot, 0 for an empty one.
     */
    public static int[] loadSavedInfo() {
        int[] info = new int[SLOTS];
        Vector values = split(new String(read(INFO)), ',');
        // An empty INFO record gives no values and all slots stay 0; values past the tenth are
        // ignored, so "3,0,1" gives {3, 0, 1, 0, ...}.
        for (int i = 0; i < values.size() && i < SLOTS; i++) {
            info[i] = Integer.parseInt((String) values.elementAt(i));
        }
        return info;
    }

    public static void saveInfo(int[] info) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < info.length; i++) {
            // Comma-joined with no trailing comma, so split gives back exactly info.length values.
            b.append(i == 0 ? "" : ",").append(info[i]);
        }
        write(INFO, toBytes(b));
    }

    public static String[] loadNames() {
        String[] names = new String[SLOTS];
        // Slots with no line get an empty name, so the array always has SLOTS entries.
        Vector values = split(new String(read(NAMES)), '\n');
        for (int i = 0; i < SLOTS; i++) {
            names[i] = i < values.size() ? (String) values.elementAt(i) : "";
        }
        return names;
    }

    /**
     * Reads, changes and rewrites the whole NAMES record to update one slot.
     */
    public static void saveName(String name, int slot) {
        String[] names = loadNames();
        names[slot] = name;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < SLOTS; i++) {
            b.append(i == 0 ? "" : "\n").append(names[i]);
        }
        write(NAMES, toBytes(b));
    }

    public static byte[] loadRecord(int slot) {
        return read(FIRST_SLOT + slot);
    }

    public static void saveRecord(byte[] bytes, int slot) {
        write(FIRST_SLOT + slot, bytes);
    }

    public static void loadGameData() {
        gameData = new String(read(GAME_DATA));
    }

    /**
     * Encodes the face model and the strokes of the five brush types, layer by layer.
     */
    public static StringBuffer encodeDesign(int faceModel, Vector makeup0, Vector makeup1, Vector makeup2,
                                            Vector makeup3, Vector makeup4) {
        // A stroke's layer value is its list's position here, 0 to 4.
        Vector[] layers = { makeup0, makeup1, makeup2, makeup3, makeup4 };
        // Starts at 1 for the face model row.
        int count = 1;
        for (int layer = 0; layer < layers.length; layer++) {
            count += layers[layer].size();
        }
        int[][] rows = new int[count][];
        rows[0] = new int[] { faceModel };
        int row = 1;
        for (int layer = 0; layer < layers.length; layer++) {
            for (int i = 0; i < layers[layer].size(); i++) {
                DesignStroke d = (DesignStroke) layers[layer].elementAt(i);
                // Only x, y, layer and colour are written; the visible flag is not kept.
                rows[row++] = new int[] { d.x, d.y, layer, d.color };
            }
        }
        return encode(rows);
    }

    /**
     * Rows are split by ';' and values by ','; {{2}, {10, 20, 0, 5}} gives "2;10,20,0,5".
     */
    public static StringBuffer encode(int[][] rows) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length; j++) {
                b.append(i > 0 && j == 0 ? ";" : j > 0 ? "," : "").append(rows[i][j]);
            }
        }
        return b;
    }

    public static byte[] toBytes(StringBuffer text) {
        return text.toString().getBytes();
    }

    /**
     * Empty bytes give no rows and an IOException; an empty row between separators, as in "2;;3",
     * decodes to a zero-length row.
     */
    public static int[][] decode(byte[] bytes) throws IOException {
        Vector rows = split(new String(bytes), ';');
        if (rows.size() == 0) {
            throw new IOException("no design");
        }
        int[][] design = new int[rows.size()][];
        try {
            for (int i = 0; i < design.length; i++) {
                Vector values = split((String) rows.elementAt(i), ',');
                design[i] = new int[values.size()];
                for (int j = 0; j < design[i].length; j++) {
                    design[i][j] = Integer.parseInt((String) values.elementAt(j));
                }
            }
        } catch (NumberFormatException e) {
            // Bad numbers are rethrown as IOException, so callers handle one type of failure.
            throw new IOException("bad design: " + e.getMessage());
        }
        return design;
    }

    /**
     * The parts of text between separators; empty text has none.
     */
    static Vector split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        while (text.length() > 0) {
            int end = text.indexOf(separator, start);
            parts.addElement(text.substring(start, end < 0 ? text.length() : end));
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        return parts;
    }
}
