/*
 * Identifies an API by instance. The hash is the identity hash, and every key built here is
 * anonymous, so equals is true only for the same object.
 */
package api.connection;

import api.Api;
import internal.Objects;

public final class ApiKey<O extends Api.ApiOptions> {
   public final boolean isAnonymous;
   public final Api<O> api;
   public final O options;
   public final int identityHash;

   public ApiKey(Api<O> api) {
      this.isAnonymous = true;
      this.api = api;
      this.options = null;
      this.identityHash = System.identityHashCode(this);
   }

   public static <O extends Api.ApiOptions> ApiKey<O> forApi(Api<O> api) {
      return new ApiKey<>(api);
   }

   public final String getApiName() {
      return this.api.getName();
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if(other != this) {
         if(!(other instanceof ApiKey)) {
            return false;
         }

         ApiKey key = (ApiKey)other;
         // An anonymous key on either side makes two distinct keys unequal. This keeps equals
         // consistent with the identity-based hashCode.
         if(this.isAnonymous || key.isAnonymous || !Objects.equal(this.api, key.api) || !Objects.equal(this.options, key.options)) {
            return false;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      return this.identityHash;
   }
}
