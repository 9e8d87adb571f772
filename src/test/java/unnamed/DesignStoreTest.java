/*
 * Checks the text format of saved designs through DesignStore's static methods. encodeDesign turns
 * a leading number and five stroke lists into text, toBytes and decode turn that text into rows of
 * ints, and encode writes the rows back. A round trip must give the same rows, and records that
 * are empty or hold a non-numeric field must raise IOException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

public class DesignStoreTest {
    /**
     * Builds one layer for encodeDesign: each x, y, colour triple becomes a visible DesignStroke,
     * kept in the given order.
     */
    private static Vector strokes(int[][] xyColor) {
        Vector v = new Vector();
        for (int i = 0; i < xyColor.length; i++) {
            DesignStroke d = new DesignStroke();
            d.x = xyColor[i][0];
            d.y = xyColor[i][1];
            d.color = xyColor[i][2];
            d.visible = true;
            v.addElement(d);
        }
        return v;
    }

    @Test
    public void designsRoundTripLayerByLayer() throws IOException {
        StringBuffer text = DesignStore.encodeDesign(3, strokes(new int[][] { { 85, 43, 13 } }), new Vector(),
                                                     strokes(new int[][] { { -4, 108, 15 }, { 66, -2, 0 } }),
                                                     new Vector(), strokes(new int[][] { { 80, 38, 5 } }));
        // The first row holds only encodeDesign's first argument. Each stroke becomes x, y, the
        // index of its list among the five, then colour, so the strokes here get indexes 0, 2, 2
        // and 4. Empty lists add no rows.
        int[][] expected = { { 3 }, { 85, 43, 0, 13 }, { -4, 108, 2, 15 }, { 66, -2, 2, 0 }, { 80, 38, 4, 5 } };
        int[][] design = DesignStore.decode(DesignStore.toBytes(text));
        assertArrayEquals(expected, design);
        // Re-encoding the decoded rows and decoding again must give the same rows, so encode and
        // encodeDesign write the same format.
        assertArrayEquals(expected, DesignStore.decode(DesignStore.toBytes(DesignStore.encode(design))));
        // A record holding just the leading number decodes to a design with no strokes.
        assertArrayEquals(new int[][] { { 1 } }, DesignStore.decode("1".getBytes()));
    }

    @Test
    public void emptyOrBrokenRecordsAreIoErrors() {
        // These are an empty record, a stroke with a non-numeric field and a non-numeric leading
        // number. Each must throw IOException, so reaching fail means the record decoded.
        String[] broken = { "", "1;2,x,0,1", "a" };
        for (int i = 0; i < broken.length; i++) {
            try {
                DesignStore.decode(broken[i].getBytes());
                fail("decoded \"" + broken[i] + "\"");
            } catch (IOException expected) {
                // the callers skip such a record
            }
        }
    }
}
