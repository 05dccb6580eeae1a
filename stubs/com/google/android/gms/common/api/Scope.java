// Stand-in for Google Play services (a sign-in and API service, not rebuilt), under the names api/connection calls:
// an OAuth scope.
package com.google.android.gms.common.api;

public final class Scope {
    public final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
