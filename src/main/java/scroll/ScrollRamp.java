package scroll;

/**
 * The speed ramp of an auto-scroll: from startTime up to 0.5 over rampUpDuration, and after
 * stopTime (-1: none yet) from 1 - stopValue on to 1 over rampDownDuration (milliseconds).
 */
public final class ScrollRamp {

    public long startTime;

    public long stopTime = -1L;

    public long lastDeltaTime;

    public float stopValue;

    public final int rampUpDuration;

    public final int rampDownDuration;

    /** Pixels per millisecond at full speed; its sign is the direction. */
    public final float velocity;

    public ScrollRamp(int rampUpDuration, int rampDownDuration, float velocity) {
        this.rampUpDuration = rampUpDuration;
        this.rampDownDuration = rampDownDuration;
        this.velocity = velocity;
    }

    public float valueAt(long now) {
        if (now < startTime) {
            return 0f;
        }
        if (stopTime < 0 || now < stopTime) {
            return 0.5f * clamp((now - startTime) / (float) rampUpDuration);
        }
        return (1f - stopValue) + stopValue * clamp((now - stopTime) / (float) rampDownDuration);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
