/*
 * Checks that MainThreadExecutor runs its tasks one at a time, in the order they were handed in,
 * on the thread of the looper it was given. It also checks that NumberedThreadFactory and
 * NamedThreadFactory start threads that run their task and carry the expected names. Every wait is
 * a CountDownLatch capped at five seconds, so a task that never runs fails an assertion instead of
 * hanging the test.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Job 12: tasks in order on a looper's thread, and the two thread factories. */
@RunWith(RobolectricTestRunner.class)
public class ConcurrentTest {
    @Test
    public void executorRunsTasksInOrderOnTheLoopersThread() throws Exception {
        // Each task records the current thread's name, so the name "looper" is what proves below
        // that the tasks ran on this thread.
        HandlerThread thread = new HandlerThread("looper");
        thread.start();
        // Synchronized because the tasks add to it from the looper thread while the test thread
        // reads it after the latch opens.
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(3);
        MainThreadExecutor executor = new MainThreadExecutor(thread.getLooper());
        for (int i = 0; i < 3; i++) {
            final int n = i;
            executor.execute(() -> {
                ran.add(n + "@" + Thread.currentThread().getName());
                done.countDown();
            });
        }
        // await returns false once five seconds pass, so a task that never ran fails here rather
        // than at the list comparison.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("0@looper", "1@looper", "2@looper"), ran);
        // Stops the looper so its thread does not outlive the test.
        thread.quit();
    }

    /**
     * The thread's only task is to count down the latch, so once the latch opens the thread is
     * known to have started and run its task; the name read afterwards is the one the factory gave
     * it.
     */
    String run(ThreadFactory factory) throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        Thread thread = factory.newThread(ran::countDown);
        thread.start();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        return thread.getName();
    }

    @Test
    public void factoriesNameTheirThreadsAndRunTheTask() throws Exception {
        ThreadFactory numbered = new NumberedThreadFactory("io");
        // The numbered factory keeps a counter per instance starting at 0, so two threads from the
        // same factory are named io[0] and then io[1]; the named factory gives every thread the
        // same name.
        assertEquals("io[0]", run(numbered));
        assertEquals("io[1]", run(numbered));
        ThreadFactory named = new NamedThreadFactory("bg");
        assertEquals("bg", run(named));
        assertEquals("bg", run(named));
        // The constructor must reject null with exactly this message; reaching the next line means
        // nothing was thrown.
        try {
            new NamedThreadFactory(null);
            throw new AssertionError("a null name was taken");
        } catch (NullPointerException e) {
            assertEquals("Name must not be null", e.getMessage());
        }
    }
}
