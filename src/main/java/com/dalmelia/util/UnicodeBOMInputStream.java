package com.dalmelia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Wraps a stream and recognises a Unicode byte order mark (UTF-8, UTF-16 or UTF-32, either byte
 * order) at its start; skipBOM() drops it, and every other byte reads through unchanged.
 */
public class UnicodeBOMInputStream extends InputStream {

    private static final int kMAX_BOM_LENGTH = 4;

    private final PushbackInputStream fIn;
    private final int fBOMLength;
    private boolean fSkipped = false;

    public UnicodeBOMInputStream(InputStream in) throws IOException {
        fIn = new PushbackInputStream(in, kMAX_BOM_LENGTH);
        byte[] head = new byte[kMAX_BOM_LENGTH];
        int read = 0;
        int n;
        while (read < head.length && (n = fIn.read(head, read, head.length - read)) > 0) {
            read += n;
        }
        fBOMLength = bomLength(head, read);
        if (read > 0) {
            fIn.unread(head, 0, read);
        }
    }

    /** Length in bytes of the mark at the start of the stream, 0 when there is none. */
    public int getBOMLength() {
        return fBOMLength;
    }

    public synchronized UnicodeBOMInputStream skipBOM() throws IOException {
        if (!fSkipped) {
            long left = fBOMLength;
            while (left > 0) {
                left -= fIn.skip(left);
            }
            fSkipped = true;
        }
        return this;
    }

    private static int bomLength(byte[] b, int n) {
        if (n >= 4 && b[0] == 0 && b[1] == 0 && (b[2] & 0xFF) == 0xFE && (b[3] & 0xFF) == 0xFF) {
            return 4; // UTF-32 BE
        }
        if (n >= 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE && b[2] == 0 && b[3] == 0) {
            return 4; // UTF-32 LE
        }
        if (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
            return 3; // UTF-8
        }
        if (n >= 2 && (((b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) || ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE))) {
            return 2; // UTF-16
        }
        return 0;
    }

    @Override
    public int read() throws IOException {
        return fIn.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return fIn.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return fIn.skip(n);
    }

    @Override
    public int available() throws IOException {
        return fIn.available();
    }

    @Override
    public void close() throws IOException {
        fIn.close();
    }
}
