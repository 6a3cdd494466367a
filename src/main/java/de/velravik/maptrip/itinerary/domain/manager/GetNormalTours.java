/*
 * Requests tour files from the repository under the given root and subdirectory, optionally
 * together with GPX files. Followme and refroute files are always excluded. The filtering itself
 * and the threading are left to the repository.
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
 * @brief Get normal tours via the repository.
 *
 * Optionally includes GPX files.
 */
public class GetNormalTours implements UseCase<GetNormalTours.Param, Single<List<ItineraryFile>>> {
    @NonNull
    private ItineraryFileRepository mRepository;

    /**
     * Root and subdirectory are copied as given; the GPX choice is made per call.
     */
    public static class Param {
        @NonNull
        public String mRootDir;
        @NonNull
        public String mSubDir;
        // if true gpx files gets added also
        public boolean mAddGPX;

        public Param(@NonNull String rootDir, @NonNull String subDir, final boolean addGpx) {
            mRootDir = rootDir;
            mSubDir = subDir;
            mAddGPX = addGpx;
        }
    }

    public GetNormalTours(@NonNull final ItineraryFileRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<List<ItineraryFile>> execute(@NonNull Param param) {
        // A fresh params object per call keeps concurrent calls from sharing filter state.
        final ItineraryFileParams p = new ItineraryFileParams();
        // Only the GPX flag depends on the caller; tour files are always requested.
        p.mGPXAllowed = param.mAddGPX;
        p.mMaptripTourAllowed = true;
        p.mFollowmeAllowed = false;
        p.mRefrouteAllowed = false;
        p.mRootDir = param.mRootDir;
        p.mSubDir = param.mSubDir;

        return mRepository.getAll(p);
    }
}
