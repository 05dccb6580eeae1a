package api.connection;

/**
 * Calls onConnected(null) on the owning client's callbacks, only if its state is still current when run.
 */
public final class ClearClientOp extends StateOperation {
   public final ConnectedState owner;

   public ClearClientOp(ConnectedState owner, ConnectionController state) {
       super(state);
       this.owner = owner;
   }

   @Override
   public void execute() {
       ConnectedState.getOwner(this.owner).callbacks.onConnected(null);
   }
}
