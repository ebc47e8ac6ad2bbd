/*
 * Immutable carrier for one int code, handed to queue dispatch.
 */
package app.tasks;

public final class CodeHolder {
    public final int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
