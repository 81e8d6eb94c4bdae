/*
 * A Parcelable with no fields: writing puts nothing in the parcel, and reading builds a new
 * instance, so an item comes back from a parcel only as a fresh, empty object.
 */
package com.mivorio.dev230101.app319998;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that a playback broadcast carries.
 */
public class AudioItem implements Parcelable
{
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
    {
        @Override
        public AudioItem createFromParcel(Parcel in)
        {
            // Reads nothing, which matches writeToParcel writing nothing.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
    }
}
