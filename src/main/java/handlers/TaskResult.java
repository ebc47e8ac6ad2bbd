/*
 * A callback handed a single value of any type through accept.
 */
package handlers;

public interface TaskResult {

    void accept(Object value);
}
