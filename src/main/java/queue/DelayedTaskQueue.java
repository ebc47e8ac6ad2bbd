package queue;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Tasks due at System.nanoTime() values, run by BackgroundTask kind 6 as they fall due.
 */
public final class DelayedTaskQueue {

    private record Entry(long at, Runnable task) {
    }

    private final PriorityQueue<Entry> entries = new PriorityQueue<>(Comparator.comparingLong(Entry::at));

    /**
     * Queues the task for the nanoTime at, and wakes a drain waiting on this queue.
     */
    public synchronized void schedule(Runnable task, long at) {
        entries.add(new Entry(at, task));
        notifyAll();
    }

    /**
     * -1 when empty; 0 after running the first task if it is due at now; otherwise the
     * nanoseconds until it is.
     */
    public long poll(long now) {
        Entry first;
        synchronized (this) {
            first = entries.peek();
            if (first == null) {
                return -1;
            }
            if (first.at() > now) {
                return first.at() - now;
            }
            entries.poll();
        }
        first.task().run();
        return 0;
    }
}
