/*
 * Suspends the connected state with cause 1. It is posted after a dead binder and is dropped if
 * the state has changed.
 */
package api.connection;

public final class SuspendStateOp extends StateOperation {
   public final ConnectedState owner;

   public SuspendStateOp(ConnectedState owner, ConnectionController state) {
       super(state);
       this.owner = owner;
   }

   @Override
   public void execute() {
      this.owner.onConnectionSuspended(1);
   }
}
