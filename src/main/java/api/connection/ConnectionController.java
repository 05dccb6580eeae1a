/*
 * Contract for driving a set of API clients: queueing calls, connecting and disconnecting, and
 * receiving connection events and per-API connection results.
 */
package api.connection;

import android.os.Bundle;

import api.Api;
import api.Result;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionController {

    <A extends Api.AnyClient, T extends TypedCall<? extends Result, A>>T enqueue(T task);
    boolean disconnect();

    void connect();

    void onConnected(Bundle hint);
    void onConnectionSuspended(int reason);

    void onConnectionResult(ConnectionResult result, Api<?> api, boolean fromServiceInitiated);

    void onSignInNotNeeded();
}
