/*
 * Holds one push message's badge count, alert text and related strings, and is Parcelable so it
 * can be carried as an Intent extra.
 */
package com.evrabex.panoramasocial.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GCMMessage implements Parcelable {
    public int badge;
    public String alert;
    public String accountName;
    public String userName;
    public String sound;
    public String url;
    public String queryParam;

    /**
     * Reads in exactly the order writeToParcel writes: the int badge first, then six strings;
     * changing one order without the other shifts every value.
     */
    private GCMMessage(Parcel in) {
        badge = in.readInt();
        alert = in.readString();
        accountName = in.readString();
        userName = in.readString();
        sound = in.readString();
        url = in.readString();
        queryParam = in.readString();
    }

    /**
     * Android needs this public static CREATOR field to rebuild the message from a parcel.
     */
    public static final Parcelable.Creator<GCMMessage> CREATOR = new Parcelable.Creator<GCMMessage>() {
        @Override
        public GCMMessage createFromParcel(Parcel in) {
            return new GCMMessage(in);
        }

        @Override
        public GCMMessage[] newArray(int size) {
            return new GCMMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(badge);
        dest.writeString(alert);
        dest.writeString(accountName);
        dest.writeString(userName);
        dest.writeString(sound);
        dest.writeString(url);
        dest.writeString(queryParam);
    }
}
