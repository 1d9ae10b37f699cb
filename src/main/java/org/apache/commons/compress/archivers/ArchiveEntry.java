/*
 * A read-only view of one archive entry; UNKNOWN_SIZE (-1) marks a size that is not known.
 */
package org.apache.commons.compress.archivers;

import java.util.Date;

public interface ArchiveEntry {
    long UNKNOWN_SIZE = -1L;

    String getName();

    long getSize();

    boolean isDirectory();

    Date getLastModifiedDate();
}
