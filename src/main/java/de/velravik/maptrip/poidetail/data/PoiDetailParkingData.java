/*
 * Turns a parking waypoint's attributes, plus optional dynamic occupancy and price data, into
 * display-ready public fields in one constructor. The special-space counts, dimensions in metres,
 * type and parking_bw text come from the waypoint's user attributes. Occupancy lines and the
 * free-lot number come from ADACParkingDynInfo, and one price row per vehicle entry from
 * ADACParkingPrice. Either of these may be null, which leaves its fields at their empty defaults,
 * and each holds parallel lists that are read by the same index.
 */
package de.velravik.maptrip.poidetail.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.xml.ADACParkingDynInfo;
import de.velravik.maptrip.apihelper.xml.ADACParkingPrice;

import java.util.ArrayList;

public class PoiDetailParkingData {

    /**
     * One row of the price table, filled from the same index of each parallel list in
     * ADACParkingPrice.
     */
    public class ADACParkingPriceData {
        public String mType;
        public String mCapacity;
        public String mPrice;
        public String mWorkday;
        public String mWorkdayComment;
        public String mSaturday;
        public String mSaturdayComment;
        public String mSunday;
        public String mSundayComment;
    }

    // -------------------
    // | n bus / n nebi
    public int mBehiCount;
    public int mSocketCount;
    public int mFrauCount;
    public int mFamilyCount;

    public boolean mHasDimensions;

    public String mDimensionsHeightValue;
    public String mDimensionsWidthValue;

    // -------------------
    // | Type | Private Public
    public String mTypeValue;


    // -------------------
    // | Height | 2,5 m
    // --------------
    // | Width | 2,5 m
    // -------------------
    // | BW | MK1...
    public String mBwValue;

    // ------------------------
    // | Vor Ort | Text5
    public int mDynInfoFreeLots = -1; // 0: no info Text
    public String mDynInfoValue;

    public boolean mParkingPrice;
    public ArrayList<ADACParkingPriceData> mPriceList;

    public PoiDetailParkingData(@NonNull final Waypoint waypoint,
                                @Nullable final ADACParkingDynInfo adacParkingDynInfo,
                                @Nullable final ADACParkingPrice adacParkingPrice)
    {
        // plbehi
        if ( UserAttributeHelper.getBoolean(  waypoint, "plbehi" ) ) {
            mBehiCount = UserAttributeHelper.getInt(  waypoint, "plbehicount" );
        }
        else
            mBehiCount = -1;

        // plsocket
        if ( UserAttributeHelper.getBoolean(  waypoint, "plsocket" ) )
            mSocketCount = UserAttributeHelper.getInt(  waypoint, "plsocketcount" );
        else
            mSocketCount = -1;

        // plfrau
        if ( UserAttributeHelper.getBoolean(  waypoint, "plfrau" ) )
            mFrauCount = UserAttributeHelper.getInt(  waypoint, "plfraucount" );
        else
            mFrauCount = -1;


        // plfamily
        if ( UserAttributeHelper.getBoolean(  waypoint, "plfamily" ) )
            mFamilyCount = UserAttributeHelper.getInt(  waypoint, "plfamilycount" );
        else
            mFamilyCount = -1;

        // Dimensions (values in 0.01m)
        mHasDimensions = false;
        // Stored in hundredths of a metre, so 250 becomes 2.5 and is shown as "2.5 m". Any
        // exception while reading leaves the value at 0.0, which is treated as not present.
        double height = 0.0;
        try {
            height = UserAttributeHelper.getDouble(  waypoint, "height") / 100.0;
        } catch ( Exception e ) {

        }
        double width = 0.0;
        try {
            width = UserAttributeHelper.getDouble(  waypoint, "width") / 100.0;

        } catch ( Exception e ) {

        }

        mDimensionsHeightValue = "";
        mDimensionsWidthValue = "";
        // mHasDimensions is true when either side is positive; a side that is not positive keeps
        // its empty string.
        if ( height > 0.0 || width > 0.0 ) {
            mHasDimensions = true;

            if ( height > 0.0 )
                mDimensionsHeightValue = height +" m";
            if ( width > 0.0 )
                mDimensionsWidthValue = width +" m";
        }


        // Type
        mTypeValue = UserAttributeHelper.getString(  waypoint, "type");

        mBwValue = UserAttributeHelper.getString(  waypoint, "parking_bw");

        // dynamic Info
        mDynInfoFreeLots = -1;
        mDynInfoValue = "";
        // When no usable dynamic info exists, mDynInfoFreeLots ends as 0 and mDynInfoValue as
        // empty; this 0 replaces the -1 assigned just above.
        mDynInfoFreeLots = 0;
        // Each index i produces one line "id trend free"; plTrend and plFrei must hold at least as
        // many entries as fzgId.
        if ( adacParkingDynInfo != null && adacParkingDynInfo.fzgId.size() > 0 ) {
            StringBuffer myBuffer = new StringBuffer();
            for( int i = 0; i < adacParkingDynInfo.fzgId.size(); i++ ) {
                myBuffer.append( adacParkingDynInfo.fzgId.get( i ) );
                myBuffer.append( " ");
                myBuffer.append( adacParkingDynInfo.plTrend.get( i ) );
                myBuffer.append( " ");
                myBuffer.append( adacParkingDynInfo.plFrei.get( i ) );
                myBuffer.append( "\n" );
            }
            mDynInfoValue = myBuffer.toString();
            try {
                // Free lots are taken from the first entry only; a value that does not parse as an
                // int falls back to 0, the same as having no info.
                mDynInfoFreeLots = Integer.parseInt(adacParkingDynInfo.plFrei.get(0));
            } catch ( Exception e ) {
                mDynInfoFreeLots = 0;
            }
        }

        // parking price
        final int priceCount = null == adacParkingPrice? 0: adacParkingPrice.fzgId.size();

        // Never null, so callers can iterate it even when mParkingPrice is false.
        mPriceList = new ArrayList<>();

        mParkingPrice = false;
        if ( priceCount > 0  ) {
            mParkingPrice = true;

            ADACParkingPriceData myData;
            for ( int i = 0; i < priceCount; i++ ) {
                myData = new ADACParkingPriceData();
                myData.mType = adacParkingPrice.fzgId.get( i );
                myData.mCapacity = adacParkingPrice.plTotal.get( i );

                myData.mWorkday = adacParkingPrice.priceWorkDay.get( i );
                myData.mWorkdayComment = adacParkingPrice.priceCommentWorkDay.get( i );

                myData.mSaturday = adacParkingPrice.priceSaturday.get( i );
                myData.mSaturdayComment = adacParkingPrice.priceCommentSaturday.get( i );

                myData.mSunday = adacParkingPrice.priceSunday.get( i );
                myData.mSundayComment = adacParkingPrice.priceCommentSunday.get( i );

                mPriceList.add( myData );
            }
        }
    }
}
