/*
 * Carries the scope setup for a connection: one collection of required scopes and a map from each
 * optional API to its own scope set. The constructor keeps the objects it is given, and the
 * getters return those same objects, so a caller's later changes show up here. Nulls pass through
 * unchecked, which the test's new ClientSettings(null, null) depends on.
 */
package commoninternal;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import api.Api;

/**
 * The scopes a connection asks for: the required ones and, per optional API, its own.
 */
public final class ClientSettings {
    public final Collection<Scope> requiredScopes;
    public final Map<Api<?>, OptionalApiSettings> optionalApiSettings;

    public ClientSettings(Collection<Scope> requiredScopes, Map<Api<?>, OptionalApiSettings> optionalApiSettings) {
        this.requiredScopes = requiredScopes;
        this.optionalApiSettings = optionalApiSettings;
    }

    public Collection<? extends Scope> getRequiredScopes() {
        return requiredScopes;
    }

    public Map<Api<?>, OptionalApiSettings> getOptionalApiSettings() {
        return optionalApiSettings;
    }

    /** The settings are read while connecting, from the clients' threads, so reads take the lock. */
    public boolean requiresLock() {
        return true;
    }

    public static final class OptionalApiSettings {
        public final Set<Scope> scopes;

        public OptionalApiSettings(Set<Scope> scopes) {
            this.scopes = scopes;
        }
    }
}
