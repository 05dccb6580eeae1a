/*
 * decode returns its argument unchanged, including null.
 */
package util;

/**
 * The configured URLs and ids pass through here on their way to use. It hands each value on as it
 * is.
 */
public class UrlBuilder {
    public static String decode(String value) {
        return value;
    }
}
