/*
 * Base for archive readers. Subclasses supply getNextEntry and the array read, and report the
 * bytes they consume through countBytes or countRead into one running total.
 */
package org.apache.commons.compress.archivers;

import java.io.IOException;
import java.io.InputStream;

public abstract class ArchiveInputStream extends InputStream {

    private static final int BYTE_MASK = 0xFF;

    private final byte[] single = new byte[1];

    private long bytesRead = 0;

    protected void countBytes(final long read) {
        // A read that hits end of stream returns -1, so passing its result straight in adds
        // nothing.
        if (read != -1) {
            this.bytesRead += read;
        }
    }

    protected void rewindCount(final long pushback) {
        this.bytesRead -= pushback;
    }

    public abstract ArchiveEntry getNextEntry() throws IOException;

    public boolean canReadEntry(final ArchiveEntry archiveEntry) {
        return true;
    }

    protected void countRead(final int read) {
        countBytes(read);
    }

    public long getBytesRead() {
        return bytesRead;
    }

    /**
     * Narrows to int, so totals past Integer.MAX_VALUE wrap; getBytesRead keeps the full long.
     */
    public int getCount() {
        return (int) bytesRead;
    }

    @Override
    public int read() throws IOException {
        // Masking with 0xFF turns byte -1 into 255, so a data byte is never mistaken for end of
        // stream.
        return this.read(single, 0, 1) != -1 ? single[0] & BYTE_MASK : -1;
    }
}
