/*
 * Any result that carries the Status of the call producing it.
 */
package api;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
