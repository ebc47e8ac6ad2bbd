package app.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.function.Consumer;

import app.tasks.CodeHolder;

/**
 * Listener lists by key; TaskRunnable kind 0 hands a list and a code to dispatch.
 */
public final class TaskQueue {

    public final HashMap<String, LinkedList<Consumer<CodeHolder>>> queues = new HashMap<>();

    /**
     * Gives the code to each listener of the list, over a copy so a listener may change the list.
     */
    @SuppressWarnings("unchecked")
    public static void dispatch(LinkedList<?> items, CodeHolder holder) {
        for (Object item : new ArrayList<Object>(items)) {
            ((Consumer<CodeHolder>) item).accept(holder);
        }
    }
}
