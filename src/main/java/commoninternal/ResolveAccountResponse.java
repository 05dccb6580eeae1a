package commoninternal;

/**
 * The account a sign-in resolved to.
 */
public class ResolveAccountResponse {
}
