package app.task;

import java.util.Objects;

/**
 * What a request sends: its tag, payload (encoded with key when encoded is set) and retry count.
 */
public final class RequestBuilder {

    public final String tag;

    public final String payload;

    public final boolean encoded;

    public final String key;

    public final int retries;

    public RequestBuilder(String tag, String payload, boolean encoded, String key, int retries) {
        this.tag = tag;
        this.payload = payload;
        this.encoded = encoded;
        this.key = key;
        this.retries = retries;
    }

    /**
     * The same tag and payload give the same id.
     */
    public int id() {
        return Objects.hash(tag, payload);
    }
}
