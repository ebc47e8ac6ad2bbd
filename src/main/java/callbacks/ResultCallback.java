/*
 * Receives one Result object for each call to onResult.
 */
package callbacks;

public interface ResultCallback {

    void onResult(Result result);
}
