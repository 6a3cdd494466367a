/*
 * Callback for an unzip job, reporting percent progress and whether it succeeded.
 */
package de.velravik.util;

public interface ZipDeflaterListener {
    void finshedUnzip(Boolean success);

    void unzipProgress(Double percent);
}
