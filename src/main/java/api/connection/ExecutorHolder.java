/*
 * Creates one shared executor when the class loads and returns the same instance to every caller.
 * Its threads come from a factory given the GAC_Executor name.
 */
package api.connection;

import java.util.concurrent.ExecutorService;

import app.concurrent.NumberedThreadFactory;
import util.ExecutorProvider;

public final class ExecutorHolder {
   public static final ExecutorService executor;

   static {
      executor = ExecutorProvider.instance().newExecutor(2, new NumberedThreadFactory("GAC_Executor"), 9);
   }

   public static ExecutorService getExecutor() {
      return executor;
   }
}
