/*
 * A one-method callback that takes the result's boxed Integer id.
 */
package api;

/**
 * Releases what the remote side holds for a result, by the result's id.
 */
public interface DisconnectCallback {
    void release(Integer resultId);
}
