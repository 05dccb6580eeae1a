/*
 * Callbacks for the outcome of sign-in: success with the account response and the granted scopes,
 * or a connection failure.
 */
package api.connection;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import commoninternal.ResolveAccountResponse;

import java.util.Set;

public interface ClientCallbacks {

    void onSignInSuccess(ResolveAccountResponse response, Set<Scope> set);
    void onConnectionFailed(ConnectionResult result);
}
