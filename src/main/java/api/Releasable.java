/*
 * A single method for objects that hold something to free.
 */
package api;

public interface Releasable {
    void release();
}
