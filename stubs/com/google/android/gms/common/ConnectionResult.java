package com.google.android.gms.common;

/** Stand-in for Play services' connection result codes (not served here): only the success code. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
