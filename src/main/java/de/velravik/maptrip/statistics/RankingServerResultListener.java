/*
 * Callback reporting whether a ranking server request succeeded, with an error code.
 */
package de.velravik.maptrip.statistics;

public interface RankingServerResultListener {
    void finished(boolean success, int error);
}
