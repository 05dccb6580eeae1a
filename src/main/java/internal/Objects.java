/*
 * Null-safe equality: identical references match first, and a null first argument equals only
 * null.
 */
package internal;

public final class Objects {
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
