// Stand-in for androidx.lifecycle.ProcessLifecycleOwner, whose fields BackgroundTask kind 5 reads:
// mResumedCounter and mStartedCounter count resumed and started activities, mPauseSent and
// mStopSent say whether pause and stop were sent, mRegistry is its registry.
package androidx.lifecycle;

public class ProcessLifecycleOwner {

    public int mResumedCounter;

    public int mStartedCounter;

    public boolean mPauseSent;

    public boolean mStopSent;

    public final LifecycleRegistry mRegistry = new LifecycleRegistry();
}
