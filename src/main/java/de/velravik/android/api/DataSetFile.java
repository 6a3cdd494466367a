/*
 * Handle to one file of a data set, of the kind DataSet.getFiles yields; its relative path and
 * size come from native code. The static block loads the library, and CREATOR restores instances
 * from a Parcel.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public final class DataSetFile extends Handle {

   static {
      System.loadLibrary("maptripApi");
   }


   private DataSetFile(int handle) {
      super(handle);
   }

   private DataSetFile(Integer handle) {
      super(handle);
   }

   protected DataSetFile(Parcel parcel) {
      super(parcel);
   }

   public native String getRelativePath();
   public native long getSize();

   public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

      public DataSetFile createFromParcel(Parcel parcel) {
         return new DataSetFile(parcel);
      }

      public DataSetFile[] newArray(int size) {
         return new DataSetFile[size];
      }
   };

}
