/*
 * An options marker with no fields; it exists only to satisfy Api.ApiOptions.
 */
package signin;

import api.Api;

public class SignInOptions implements Api.ApiOptions {
}
