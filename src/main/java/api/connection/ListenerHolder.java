/*
 * Holds a listener that release clears, plus a key that matches listeners by identity together
 * with a type string.
 */
package api.connection;

public final class ListenerHolder<L> {
    public volatile L listener;

    public ListenerHolder(L listener) {
        this.listener = listener;
    }

    public final void release() {
        this.listener = null;
    }

    public static final class ListenerKey<L> {
        public L listener;
        public String type;

        @Override
        public final boolean equals(Object instance) {
            if (this == instance) {
                return true;
            }
            if (!(instance instanceof ListenerKey)) {
                return false;
            }
            ListenerKey<?> other = (ListenerKey) instance;
            // Listeners compare by reference, not by equals, and hashCode uses identityHashCode to
            // agree with that. type must be non-null for both methods.
            return this.listener == other.listener && this.type.equals(other.type);
        }

        @Override
        public final int hashCode() {
            return System.identityHashCode(this.listener) * 31 + this.type.hashCode();
        }
    }
}
