/*
 * Fetches a ranking list on its own thread and puts it into static arrays and the editor's
 * voteList. The constructor clears finished and requestOk before the thread starts; run parses
 * groups of five lines, replaces the arrays and list only if every group parsed, then sets
 * finished either way. get is the blocking GET that also serves DesignStore and VoteRequest.
 */
package unnamed;

import engine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads a ranking list in its own thread. The answer has five lines per design: id, name,
 * score (such as "4" or "3.5"), flag and the encoded design. finished is cleared at once and set
 * again when the download ends; requestOk on the MakeupCanvas tells whether it worked.
 */
public final class ScoreRequest implements Runnable {
    /**
     * Shared with the thread that polls it; true while no download is running.
     */
    public static boolean finished = true;
    public static String[] ids = new String[0];
    public static String[] names = new String[0];
    public static String[] scores = new String[0];
    public static int[] flags = new int[0];
    private final String url;

    public ScoreRequest(String url) {
        this.url = url;
        // Cleared before the thread starts, so a poll made right after construction already sees
        // an unfinished download.
        finished = false;
        Engine.makeupCanvas.requestOk = false;
        new Thread(this).start();
    }

    public final void run() {
        try {
            Vector lines = DesignStore.split(get(url), '\n');
            // Integer division drops an incomplete last group: 11 lines give 2 designs and the
            // eleventh is ignored.
            int count = lines.size() / 5;
            String[] newIds = new String[count];
            String[] newNames = new String[count];
            String[] newScores = new String[count];
            int[] newFlags = new int[count];
            Vector designs = new Vector();
            for (int i = 0; i < count; i++) {
                newIds[i] = (String) lines.elementAt(i * 5);
                newNames[i] = (String) lines.elementAt(i * 5 + 1);
                newScores[i] = (String) lines.elementAt(i * 5 + 2);
                // A bad flag or design throws, and the catch below leaves the old arrays and list
                // in place with requestOk false.
                newFlags[i] = Integer.parseInt((String) lines.elementAt(i * 5 + 3));
                designs.addElement(DesignStore.decode(((String) lines.elementAt(i * 5 + 4)).getBytes()));
            }
            // The new arrays are only put in place once every group has parsed.
            ids = newIds;
            names = newNames;
            scores = newScores;
            flags = newFlags;
            // Refilled in the same order, so index i of voteList matches ids, names, scores and
            // flags at i.
            Vector voteList = Engine.makeupCanvas.voteList;
            voteList.removeAllElements();
            for (int i = 0; i < count; i++) {
                voteList.addElement(designs.elementAt(i));
            }
            Engine.makeupCanvas.requestOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after success and failure alike, so pollers never wait forever.
        finished = true;
    }

    /**
     * The body of a GET answered with 200.
     */
    static String get(String url) throws IOException {
        // A non-200 code throws with the code and url; finally closes the connection whether or
        // not the body was read.
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            // The body is read to the end of the stream and decoded as UTF-8.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            connection.close();
        }
    }
}
