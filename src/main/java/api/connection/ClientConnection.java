/*
 * Pairs an Api with its client and an ApiKey derived from the Api. GoogleApiManager uses the key
 * to find or create the one ClientSession for this client. Of the constructor's arguments, only
 * the api and the client are kept.
 */
package api.connection;

import android.content.Context;
import android.os.Looper;

import api.Api;
import commoninternal.ClientSettings;
import signin.SignInClient;
import signin.SignInOptions;

/**
 * One API's client as GoogleApiManager knows it, under a key of its own.
 */
public final class ClientConnection<O extends Api.ApiOptions> {
    public final Api<O> api;
    public final Api.Client client;
    public final ApiKey<O> apiKey;

    public ClientConnection(Context context, Api<O> api, Looper looper, Api.Client client, ClientSettingsEntry settingsEntry,
                            ClientSettings clientSettings, Api.ClientBuilder<? extends SignInClient, SignInOptions> signInClientBuilder) {
        this.api = api;
        this.client = client;
        // Sessions are looked up by this key, so connections with equal keys share one session.
        this.apiKey = ApiKey.forApi(api);
    }

    public ApiKey<O> getApiKey() {
        return this.apiKey;
    }

    public Api<O> getApi() {
        return this.api;
    }

    public Api.Client getClient() {
        return this.client;
    }

    /** Runs the call on this client's session, once the client is connected. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(TypedCall<?, ?> call) {
        // The call is wrapped as an ApiCallTask of type 0. A session whose client is not connected
        // queues the wrapper and starts connecting, and fails it if the connection fails.
        GoogleApiManager.getInstance().getSession(this).execute(new ApiCallTask(0, call));
    }
}
