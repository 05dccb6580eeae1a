/*
 * Work bound to the state that created it. executeIfCurrent takes the client's lock and runs
 * execute only if that state is still the client's current one, so operations posted by an earlier
 * state are dropped.
 */
package api.connection;

public abstract class StateOperation {
   public final ConnectionController owner;

   public StateOperation(ConnectionController owner) {
      this.owner = owner;
   }

   public abstract void execute();

   public final void executeIfCurrent(ApiClientImpl client) {
      ApiClientImpl.getLock(client).lock();

      try {
         if(ApiClientImpl.getState(client) != this.owner) {
            return;
         }

         this.execute();
      } finally {
         ApiClientImpl.getLock(client).unlock();
      }

   }
}
