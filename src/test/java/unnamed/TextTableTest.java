/*
 * Checks that TextTable.load splits a byte stream into line texts and maps each byte above 0x7F to
 * a character from a UTF-8 companion, 0x80 to its first and 0x81 to its second.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class TextTableTest {

    private static ByteArrayInputStream bytes(String latin1) throws Exception {
        return new ByteArrayInputStream(latin1.getBytes("ISO-8859-1"));
    }

    private static ByteArrayInputStream utf8(String text) throws Exception {
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }

    @Test
    public void readsOneTextALineWithHighBytesFromTheCompanion() throws Exception {
        TextTable table = new TextTable();
        // A buffer smaller than the file makes load read it in pieces.
        assertTrue(table.load(bytes("Ni\u0080o\r\n\u0081\nlast"), utf8("\u00f1\u00b2"), 2, 3));
        assertEquals("Ni\u00f1o", table.getText(0));
        assertEquals("\u00b2", table.getText(1));
        assertEquals("last", table.getText(2));
    }

    @Test
    public void failsOnAMissingStreamTooFewTextsOrAnUnlistedByte() throws Exception {
        assertFalse(new TextTable().load(null, utf8(""), 100, 1));
        assertFalse(new TextTable().load(bytes("a\n"), null, 100, 1));
        assertFalse(new TextTable().load(bytes("a\nb\n"), utf8(""), 100, 3));
        // Byte 0x81 needs a second companion character, but the companion holds only one.
        assertFalse(new TextTable().load(bytes("\u0081\n"), utf8("\u00f1"), 100, 1));
    }
}
