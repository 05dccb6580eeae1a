/*
 * Runnable that, when run, hands a zaj sign-in result to ResultDispatcher.handleSignInResult for
 * the given dispatcher.
 */
package api.connection;

import com.google.android.gms.signin.internal.zaj;

public final class SignInResultTask implements Runnable {
    public final zaj result;
    public final ResultDispatcher manager;

    public SignInResultTask(ResultDispatcher manager, zaj result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void run() {
        ResultDispatcher.handleSignInResult(manager, this.result);
    }
}
