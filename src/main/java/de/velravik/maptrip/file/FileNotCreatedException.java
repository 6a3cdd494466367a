/*
 * Unchecked exception that reports a file that could not be created; each constructor passes its
 * arguments unchanged to the matching RuntimeException constructor.
 */
package de.velravik.maptrip.file;

import android.annotation.TargetApi;
import android.os.Build;

public class FileNotCreatedException extends RuntimeException {
    public FileNotCreatedException() {
        super();
    }

    public FileNotCreatedException(String detailMessage) {
        super(detailMessage);
    }

    public FileNotCreatedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileNotCreatedException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The annotation only suppresses lint's API-level check; enableSuppression and
     * writableStackTrace keep their usual Throwable meaning.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public FileNotCreatedException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writableStackTrace) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
    }
}
