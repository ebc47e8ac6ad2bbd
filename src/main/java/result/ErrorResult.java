package result;

/**
 * A failed request: its URL and what went wrong.
 */
public final class ErrorResult {

    public final String url;

    public final Throwable cause;

    public ErrorResult(String url, Throwable cause) {
        this.url = url;
        this.cause = cause;
    }
}
