/*
 * Filter settings for building an itinerary file list: the directory to read, the root it is
 * compared against, the entry types to accept, and whether UGC files are added.
 */
package de.velravik.maptrip.itinerary.data;

import android.support.annotation.NonNull;

public class ItineraryFileParams {
    public boolean mAddUgcFilesToRootDir = false;
    public boolean mFollowmeAllowed = true;
    public boolean mGPXAllowed = true;
    public boolean mIgnoreInternalFiles = true;
    public boolean mIncludeSubdirs = true;
    public boolean mMaptripTourAllowed = true;
    public boolean mRefrouteAllowed = true;
    @NonNull
    public String mRootDir = "";
    @NonNull
    public String mSubDir = "";
}
