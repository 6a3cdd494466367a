/*
 * Requests only followme tours under the given root and subdirectory from the repository. The
 * flags exclude GPX, tour and refroute files; the filtering itself and the threading are left to
 * the repository.
 */
package de.velravik.maptrip.itinerary.domain.manager;

import android.support.annotation.NonNull;

import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.data.ItineraryFileParams;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;

import io.reactivex.Single;

import java.util.List;

/**
 * @brief Get a list of followme tour infos.
 */
public class GetFollowMeTours implements UseCase<GetFollowMeTours.Param, Single<List<ItineraryFile>>> {
    @NonNull
    private ItineraryFileRepository mRepository;

    /**
     * Root and subdirectory are copied as given into the repository params.
     */
    public static class Param {
        @NonNull
        public String mRootDir;
        @NonNull
        public String mSubDir;

        public Param(@NonNull String rootDir, @NonNull String subDir) {
            mRootDir = rootDir;
            mSubDir = subDir;
        }
    }

    public GetFollowMeTours(@NonNull final ItineraryFileRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<List<ItineraryFile>> execute(@NonNull Param param) {
        // A fresh params object per call keeps concurrent calls from sharing filter state.
        final ItineraryFileParams p = new ItineraryFileParams();
        p.mGPXAllowed = false;
        p.mMaptripTourAllowed = false;
        p.mFollowmeAllowed = true;
        p.mRefrouteAllowed = false;
        p.mRootDir = param.mRootDir;
        p.mSubDir = param.mSubDir;
        return mRepository.getAll(p);
    }
}
