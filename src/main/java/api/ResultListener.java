/*
 * A single callback that receives a result of type R.
 */
package api;

public interface ResultListener<R> {
    void onResult(R result);
}
