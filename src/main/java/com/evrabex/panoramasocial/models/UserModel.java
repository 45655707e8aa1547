/*
 * Holds hesapAdi, a user name, a password, an endpoint and an access token, and is Parcelable so
 * it can be passed between Android components. The parcel constructor and writeToParcel share one
 * fixed field order. After construction, only the access token and hesapAdi can change, through
 * their setters.
 */
package com.evrabex.panoramasocial.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModel implements Parcelable {
	private String hesapAdi;
	private String userName;
	private String userPassword;
	private String endPoint;
	private String accessToken;

	public UserModel(String hesapAdi, String userName, String userPassword, String endPoint, String accessToken) {
		this.hesapAdi = hesapAdi;
		this.userName = userName;
		this.userPassword = userPassword;
		this.endPoint = endPoint;
		this.accessToken = accessToken;
	}

	/**
	 * Reads the five strings in the order writeToParcel writes them: hesapAdi, userName,
	 * userPassword, endPoint, accessToken.
	 */
	private UserModel(Parcel in) {
		this.hesapAdi = in.readString();
		this.userName = in.readString();
		this.userPassword = in.readString();
		this.endPoint = in.readString();
		this.accessToken = in.readString();
	}

    /**
     * Android's entry point for rebuilding a UserModel, routed through the private parcel
     * constructor.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

	public String getAccessToken() {
		return accessToken;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getHesapAdi() {
		return hesapAdi;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setHesapAdi(String hesapAdi) {
		this.hesapAdi = hesapAdi;
	}

	/**
	 * Must keep the field order the parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hesapAdi);
		dest.writeString(userName);
		dest.writeString(userPassword);
		dest.writeString(endPoint);
		dest.writeString(accessToken);
	}
}
