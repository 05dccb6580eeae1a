package app.concurrent;

public final class PriorityRunnable implements Runnable {
    public final Runnable delegate;

    /* The second argument is ignored; the task always runs at the default priority. */
    public PriorityRunnable(Runnable delegate, int priority) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        // This is applied to the running thread just before the delegate runs, overriding the
        // priority it was created with.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        this.delegate.run();
    }
}
