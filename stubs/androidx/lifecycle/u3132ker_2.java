// Stand-in for androidx.lifecycle's ProcessLifecycleOwner: ㅐker counts resumed and ㅏker started
// activities, ㅑker and ㅒker say whether pause and stop were sent, ㅔker is its registry.
package androidx.lifecycle;

public class u3132ker_2 {

    public int ㅐker;

    public int ㅏker;

    public boolean ㅑker;

    public boolean ㅒker;

    public final u3160ker_2 ㅔker = new u3160ker_2();
}
