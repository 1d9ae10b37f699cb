/*
 * Wraps an input stream and adds up the bytes its reads actually return, giving the number
 * consumed so far.
 */
package org.apache.commons.compress.counting;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
    private long bytesRead;

    public CountingInputStream(final InputStream in) {
        super(in);
    }

    protected final void countBytes(final long read) {
        if (read != -1) {
            this.bytesRead += read;
        }
    }

    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public int read() throws IOException {
        final int r = in.read();
        // Only a non-negative result counts. The -1 at end of stream adds nothing, so the total
        // equals the bytes delivered.
        if (r >= 0) {
            countBytes(1);
        }
        return r;
    }

    @Override
    public int read(final byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        final int r = in.read(b, off, len);
        if (r >= 0) {
            // A zero-length read returns 0 and leaves the total unchanged.
            countBytes(r);
        }
        return r;
    }
}
