/*
 * Declares no fields or methods, so an instance carries nothing beyond its identity.
 */
package api.connection;

public class WaitingCallback {
}
