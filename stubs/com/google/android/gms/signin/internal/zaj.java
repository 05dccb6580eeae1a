// Stand-in for Google Play services (a sign-in and API service, not rebuilt), under the names api/connection calls:
// the answer to a sign-in request.
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.ConnectionResult;

import commoninternal.ResolveAccountResponse;

public class zaj {
    public final ConnectionResult connectionResult;
    public final ResolveAccountResponse response;

    public zaj(ConnectionResult connectionResult, ResolveAccountResponse response) {
        this.connectionResult = connectionResult;
        this.response = response;
    }
}
