package BackgroundTasks;

/**
 * Receives a CallableTask's result on the handler's thread (TaskRunnable kind 11).
 */
public interface TaskResult extends handlers.TaskResult {
}
