package color;

/**
 * Per-thread scratch space for colour conversion: the X, Y, Z values of one colour.
 */
public final class ColorConversion {

    public static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<double[]>();
}
