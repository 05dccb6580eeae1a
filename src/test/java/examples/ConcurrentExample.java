/*
 * Runs one printing task on a looper thread and three on two thread pools built from the app's
 * thread factories. It waits on a latch until all four have run, then shuts everything down. The
 * printed thread names show which thread each executor used.
 */
package examples;

import android.os.HandlerThread;

import app.concurrent.MainThreadExecutor;
import app.concurrent.NamedThreadFactory;
import app.concurrent.NumberedThreadFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** app/concurrent as a caller uses it: work on a looper's thread, and pools of named threads. */
@RunWith(RobolectricTestRunner.class)
public class ConcurrentExample {
    @Test
    public void run() throws Exception {
        HandlerThread looperThread = new HandlerThread("ui");
        looperThread.start();
        // Four matches the four execute calls below; a higher count would leave await blocked
        // forever.
        CountDownLatch done = new CountDownLatch(4);
        MainThreadExecutor onLooper = new MainThreadExecutor(looperThread.getLooper());
        ExecutorService numbered = Executors.newFixedThreadPool(2, new NumberedThreadFactory("worker"));
        ExecutorService named = Executors.newSingleThreadExecutor(new NamedThreadFactory("background"));
        Runnable report = () -> {
            System.out.println("ran on " + Thread.currentThread().getName());
            done.countDown();
        };
        onLooper.execute(report);
        numbered.execute(report);
        numbered.execute(report);
        named.execute(report);
        done.await();
        numbered.shutdown();
        named.shutdown();
        // Quitting comes after await because Looper.quit drops messages that have not run yet,
        // which could keep the latch from ever reaching zero.
        looperThread.quit();
    }
}
