/*
 * A SafeHandler constructed with a null looper argument and nothing else.
 */
package api.connection;

import util.SafeHandler;

public final class FallbackHandler extends SafeHandler {
   protected FallbackHandler() {
      super(null);
   }
}
