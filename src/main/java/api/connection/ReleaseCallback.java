/*
 * Subclasses put their work in run(), which takes no arguments and returns nothing.
 */
package api.connection;

/**
 * Work to run when the service the clients use has been updated.
 */
public abstract class ReleaseCallback {
    public abstract void run();
}
