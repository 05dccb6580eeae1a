/*
 * A GoogleApiClient whose connect, disconnect, dump and isConnecting each throw
 * UnsupportedOperationException, using the message field as text. That field is null unless
 * assigned.
 */
package api.connection;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class UnsupportedApiClient extends GoogleApiClient {
   public String message;

   @Override
   public void connect() {
       throw new UnsupportedOperationException(this.message);
   }

   @Override
   public void disconnect() {
       throw new UnsupportedOperationException(this.message);
   }

   @Override
   public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
       throw new UnsupportedOperationException(this.message);
   }

   @Override
   public boolean isConnecting() {
       throw new UnsupportedOperationException(this.message);
   }
}
