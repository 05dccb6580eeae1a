package api.connection;

import service.ServiceApi;

/**
 * Holds a registration callback and method for ServiceApi.Client; both fields are public and
 * mutable.
 */
public final class ApiRegistry {
    public RegistrationCallback<ServiceApi.Client, ?> registration;
    public RegistrationMethod<ServiceApi.Client, ?> method;
}
