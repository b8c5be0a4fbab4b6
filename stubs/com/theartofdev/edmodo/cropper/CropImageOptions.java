/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageOptions of the Android-Image-Cropper
 * library (not served by any registry). fragment/dashboardPages/ProfileFragment and GapFilmFragment
 * validate it and put it into the intent for CropImageActivity. Written from those callers, not
 * from the library's code.
 */
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

/** The crop settings CropImageActivity reads from its intent. */
public class CropImageOptions implements Parcelable {

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.values()[in.readInt()];
            options.multiTouchEnabled = in.readInt() != 0;
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    /** When the grid of thirds is drawn inside the crop window. */
    CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    /** Whether two fingers can resize the crop window. */
    boolean multiTouchEnabled;

    CropImageOptions() {
    }

    /** Throws IllegalArgumentException for a value the cropper can't use. */
    public void validate() {
        if (guidelines == null) {
            throw new IllegalArgumentException("Cannot set guidelines to null");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(multiTouchEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
