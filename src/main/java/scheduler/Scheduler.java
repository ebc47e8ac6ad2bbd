package scheduler;

import java.util.concurrent.Executor;

/**
 * Runs its work itself, unless its policy is enabled and its executor takes the work.
 */
public final class Scheduler {

    public static final class Policy {
        public boolean enabled;
    }

    public int state;

    public final Policy policy = new Policy();

    public final Runnable work;

    /** Null when nothing else can run the work. */
    public final Executor executor;

    public Scheduler(Runnable work, Executor executor) {
        this.work = work;
        this.executor = executor;
    }

    /**
     * Hands the work to the executor; false when there is none.
     */
    public boolean canRun() {
        if (executor == null) {
            return false;
        }
        executor.execute(work);
        return true;
    }

    public void execute() {
        work.run();
    }
}
