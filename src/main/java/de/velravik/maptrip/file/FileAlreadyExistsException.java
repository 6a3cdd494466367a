/*
 * Unchecked exception that reports a file that already exists; each constructor passes its
 * arguments straight to RuntimeException, so callers need not declare it.
 */
package de.velravik.maptrip.file;

import android.annotation.TargetApi;
import android.os.Build;

public class FileAlreadyExistsException extends RuntimeException {
    public FileAlreadyExistsException() {
        super();
    }

    public FileAlreadyExistsException(String detailMessage) {
        super(detailMessage);
    }

    public FileAlreadyExistsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileAlreadyExistsException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The annotation only silences lint for this RuntimeException constructor; it does not stop
     * calls on older API levels. The two flags control suppressed exceptions and stack trace
     * capture.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public FileAlreadyExistsException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writableStackTrace) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
    }
}
