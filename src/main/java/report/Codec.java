package report;

/**
 * Joins an encoded payload with its key.
 */
public final class Codec {

    private static final char SEPARATOR = ':';

    /**
     * The codec mode in force.
     */
    public static int mode;

    public static String join(String payload, String key) {
        return payload + SEPARATOR + key;
    }
}
