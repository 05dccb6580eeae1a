package api.connection;

import api.Api;

/**
 * Holds a registration callback and method for Api.Client; both fields are public and
 * mutable.
 */
public final class ApiRegistry {
    public RegistrationCallback<Api.Client, ?> registration;
    public RegistrationMethod<Api.Client, ?> method;
}
