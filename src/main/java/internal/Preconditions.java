/*
 * Fails fast on a null reference. The message goes through String.valueOf, so a null message
 * becomes the text null.
 */
package internal;

public final class Preconditions {
    /**
     * Returns the reference, or throws a NullPointerException with the message when it is null.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
