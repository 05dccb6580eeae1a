// Stand-in for Google Play services (a sign-in and API service, not rebuilt), under the names api/connection calls:
// a feature a client's service offers.
package com.google.android.gms.common;

public class Feature {
    public final String name;

    public Feature(String name) {
        this.name = name;
    }
}
