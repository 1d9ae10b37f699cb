/*
 * Base for archive writers. Subclasses supply entry handling, finish and the array write. They add
 * written byte counts through countBytes or countWritten into one running total.
 */
package org.apache.commons.compress.archivers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ArchiveOutputStream extends OutputStream {

    static final int BYTE_MASK = 0xFF;

    private final byte[] single = new byte[1];

    private long bytesWritten = 0;

    protected void countBytes(final long written) {
        // A -1 passed in is ignored, matching the reader side's handling of end-of-stream results.
        if (written != -1) {
            this.bytesWritten += written;
        }
    }

    public abstract void putArchiveEntry(ArchiveEntry entry) throws IOException;

    public abstract void closeArchiveEntry() throws IOException;

    public abstract void finish() throws IOException;

    public abstract ArchiveEntry createArchiveEntry(File inputFile,
            String entryName) throws IOException;

    protected void countWritten(final int written) {
        countBytes(written);
    }

    @Override
    public void write(final int b) throws IOException {
        // Only the low 8 bits of b are kept, and the byte goes out through the subclass's array
        // write.
        single[0] = (byte) (b & BYTE_MASK);
        write(single, 0, 1);
    }

    public boolean canWriteEntryData(final ArchiveEntry ae) {
        return true;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    /**
     * Narrows to int, so totals past Integer.MAX_VALUE wrap; getBytesWritten keeps the full long.
     */
    public int getCount() {
        return (int) bytesWritten;
    }
}
