/*
 * Wraps an output stream and adds up the bytes handed to it, counting each write once the wrapped
 * stream has accepted it.
 */
package org.apache.commons.compress.counting;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
    private long bytesWritten = 0;

    public CountingOutputStream(final OutputStream out) {
        super(out);
    }

    protected void countBytes(final long written) {
        if (written != -1) {
            this.bytesWritten += written;
        }
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    @Override
    public void write(final int b) throws IOException {
        out.write(b);
        // The count is added after out.write returns, so a write that throws leaves the total
        // unchanged.
        countBytes(1);
    }

    @Override
    public void write(final byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        // The whole range goes to out in one call, instead of FilterOutputStream's default of one
        // write(int) per byte, and len is counted once.
        out.write(b, off, len);
        countBytes(len);
    }
}
