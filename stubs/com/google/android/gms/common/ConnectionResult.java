// Stand-in for Google Play services (a sign-in and API service, not rebuilt), under the names api/connection calls:
// the outcome of connecting a client. P(): success, O(): has a resolution, L(): the code.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final ConnectionResult RESULT_SUCCESS = new ConnectionResult(0);

    public final int statusCode;
    public final PendingIntent resolution;

    public ConnectionResult(int statusCode) {
        this(statusCode, null);
    }

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public boolean P() {
        return statusCode == 0;
    }

    public boolean O() {
        return statusCode != 0 && resolution != null;
    }

    public int L() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
