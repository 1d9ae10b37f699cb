package org.apache.commons.compress;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.counting.CountingInputStream;
import org.apache.commons.compress.counting.CountingOutputStream;
import org.junit.Test;

public class CountingTest {
    @Test
    public void countingStreamsCountWhatPasses() throws IOException {
        CountingInputStream in = new CountingInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
        assertEquals(1, in.read());
        assertEquals(3, in.read(new byte[3]));
        in.skip(1);
        assertEquals(-1, in.read());
        assertEquals(4, in.getBytesRead());

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        CountingOutputStream out = new CountingOutputStream(sink);
        out.write(7);
        out.write(new byte[] {1, 2, 3}, 1, 2);
        assertEquals(3, out.getBytesWritten());
        assertEquals(3, sink.size());
    }

    @Test
    public void archiveBaseClassesCountForSubclasses() throws IOException {
        InputStream data = new ByteArrayInputStream(new byte[] {(byte) 0xFF, 2, 3});
        ArchiveInputStream in = new ArchiveInputStream() {
            @Override
            public ArchiveEntry getNextEntry() {
                return null;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int r = data.read(b, off, len);
                countRead(r);
                return r;
            }
        };
        assertEquals(0xFF, in.read());
        assertEquals(2, in.read(new byte[4], 0, 4));
        assertEquals(-1, in.read());
        assertEquals(3, in.getBytesRead());

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ArchiveOutputStream out = new ArchiveOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                sink.write(b, off, len);
                countWritten(len);
            }

            public void putArchiveEntry(ArchiveEntry entry) {}

            public void closeArchiveEntry() {}

            public void finish() {}

            public ArchiveEntry createArchiveEntry(File inputFile, String entryName) {
                return null;
            }
        };
        out.write(0x1FF);
        out.write(new byte[] {1, 2}, 0, 2);
        assertEquals(3, out.getBytesWritten());
        assertEquals((byte) 0xFF, sink.toByteArray()[0]);
    }
}
