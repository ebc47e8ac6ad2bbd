package BackgroundTasks;

import java.util.concurrent.Callable;

/**
 * Background work whose result TitleLoaderTask kind 1 posts to a handler.
 */
public interface CallableTask extends Callable<Object> {
}
