package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Texts addressed by id. The text file holds one text a line, in id order, one byte a character.
 * Bytes 0x80 and up stand for the characters that the unicode companion file lists in UTF-8: 0x80
 * for the first, 0x81 for the second, and so on.
 */
public final class TextTable {

    private String[] texts;

    /**
     * bufferSize is the size of each read. Returns false when a stream is missing, or holds fewer
     * than count texts or a byte that the companion file does not cover.
     */
    public final boolean load(InputStream textStream, InputStream unicodeStream, int bufferSize, int count) {
        if (textStream == null || unicodeStream == null) {
            return false;
        }
        try {
            String unicode = new String(readAll(unicodeStream, bufferSize), "UTF-8");
            byte[] data = readAll(textStream, bufferSize);
            texts = new String[count];
            StringBuffer line = new StringBuffer();
            int found = 0;
            for (int i = 0; i < data.length && found < count; i++) {
                int value = data[i] & 0xFF;
                if (value == '\n') {
                    texts[found++] = line.toString();
                    line.setLength(0);
                } else if (value >= 0x80) {
                    line.append(unicode.charAt(value - 0x80));
                } else if (value != '\r') {
                    line.append((char) value);
                }
            }
            // The last text may end the file without a line break.
            if (found < count && line.length() > 0) {
                texts[found++] = line.toString();
            }
            return found == count;
        } catch (Exception e) {
            return false;
        }
    }

    public final String getText(int id) {
        return texts[id];
    }

    private static byte[] readAll(InputStream stream, int bufferSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = stream.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
