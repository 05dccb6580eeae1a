/*
 * Implementers expose their inner client through getClient, and nothing else is required.
 */
package internal;

import api.Api;

/**
 * A client that wraps another; calls are run on the inner one.
 */
public interface ClientWrapper {
    Api.AnyClient getClient();
}
