/*
 * Tracks listener holders weakly so that they can all be released together.
 */
package api.connection;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ListenerRegistry {

    /**
     * Backed by a WeakHashMap, so a holder that nothing else references can drop out of the set.
     */
    public final Set<ListenerHolder<?>> listeners = Collections.newSetFromMap(new WeakHashMap<ListenerHolder<?>, Boolean>());

    public final void clearAll() {
        for (ListenerHolder<?> holder : this.listeners) {
            holder.release();
        }
        this.listeners.clear();
    }
}
