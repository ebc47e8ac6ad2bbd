package app.dialog;

import java.util.concurrent.ArrayBlockingQueue;

import callbacks.Result;

/**
 * A bounded queue of results; get takes the oldest, or null when there is none.
 */
public final class ResultHolder extends ArrayBlockingQueue<Result> {

    public ResultHolder(int capacity, boolean fair) {
        super(capacity, fair);
    }

    public Result get() {
        return poll();
    }
}
