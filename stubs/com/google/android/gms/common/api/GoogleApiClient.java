// Stand-in for Google Play services (a sign-in and API service, not rebuilt), under the names api/connection calls:
// a client of several APIs; onChainedResultDone(result): a result chained on it is done.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import api.PendingResult;

public abstract class GoogleApiClient {
    public abstract void connect();

    public abstract void disconnect();

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract boolean isConnecting();

    public void onChainedResultDone(PendingResult<?> result) {
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
