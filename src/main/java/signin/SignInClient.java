/*
 * A client that, besides connecting, takes the task that receives its sign-in outcome.
 */
package signin;

import api.Api;
import api.connection.SignInConnectedTask;

/**
 * The client that signs in; it reports the outcome to the task it was started with.
 */
public interface SignInClient extends Api.Client {
    void start(SignInConnectedTask task);
}
