/*
 * Routes one sign-in result to the stored callbacks, choosing the branch only by the result's
 * connectionResult. The scopes given at construction travel with a success and are never sent with
 * a failure.
 */
package api.connection;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.zaj;

import java.util.Set;

/**
 * Hands a sign-in answer to the callbacks: the account and scopes on success, else the failure.
 */
public final class ResultDispatcher {
    public final ClientCallbacks callbacks;
    public final Set<Scope> scopes;

    public ResultDispatcher(ClientCallbacks callbacks, Set<Scope> scopes) {
        this.callbacks = callbacks;
        this.scopes = scopes;
    }

    public static ClientCallbacks getCallbacks(ResultDispatcher dispatcher) {
        return dispatcher.callbacks;
    }

    /**
     * A success passes result.response together with the stored scopes, while a failure passes
     * only the connectionResult, so response is never read on that branch.
     */
    public static void handleSignInResult(ResultDispatcher dispatcher, zaj result) {
        if (result.connectionResult.isSuccess()) {
            dispatcher.callbacks.onSignInSuccess(result.response, dispatcher.scopes);
        } else {
            dispatcher.callbacks.onConnectionFailed(result.connectionResult);
        }
    }
}
