package callbacks;

/**
 * A result handed to a ResultCallback.
 */
public class Result {
}
