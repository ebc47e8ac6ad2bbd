package app.task;

import result.ErrorResult;

/**
 * A request waiting to start. State 10 means ready; the runner that starts it sets 11 under
 * lock; -2 means paused.
 */
public final class PendingRequest {

    public volatile int state = 10;

    public final Object lock = new Object();

    public final RequestBuilder builder;

    public final String address;

    public PendingRequest(String address, RequestBuilder builder) {
        this.address = address;
        this.builder = builder;
    }

    public String url() {
        return address;
    }

    public ErrorResult toError(Throwable cause) {
        return new ErrorResult(url(), cause);
    }
}
