/*
 * Adds nothing to WaitingCallback and only gives that type its own name.
 */
package api.connection;

public class StatusCallback extends WaitingCallback {
}
