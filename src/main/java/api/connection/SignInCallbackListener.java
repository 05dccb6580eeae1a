/*
 * Three outcomes a controller reports: connected with a hint Bundle, suspended with a cause and a
 * disconnect-pending flag, or failed with its ConnectionResult.
 */
package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * What a connection controller tells its owner.
 */
public interface SignInCallbackListener {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause, boolean disconnectPending);

    void onConnectionFailed(ConnectionResult result);
}
