/*
 * Membership test only: every code other than these four, zero included, returns false.
 */
package common;

/**
 * Tells which connection error codes the user can resolve: a service that is missing (1), out of
 * date (2), disabled (3) or invalid (9).
 */
public class AvailabilityChecker {
    public boolean isResolvable(int code) {
        return code == 1 || code == 2 || code == 3 || code == 9;
    }
}
