/*
 * Lists the files in the given directory and maps a null listing to an empty list, because
 * fromCallable fails when the callable returns null. No scheduler is applied.
 */
package de.velravik.maptrip.itinerary.domain.manager;

import android.support.annotation.NonNull;

import de.velravik.maptrip.domain.UseCase;
import de.velravik.util.FileUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief Directory listing of files to be uploaded to the server.
 */
public class GetFollowMeServerFilesToUpload implements UseCase<String, Single<List<String>>> {

    @Override
    public Single<List<String>> execute(@NonNull final String param) {
        return Single.fromCallable(() -> {
            List<String> files = FileUtil.getFileListOfDir(param);
            if (files != null) {
                return files;
            }
            return new ArrayList<>();
        });
    }
}
