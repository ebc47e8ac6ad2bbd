/*
 * Empty abstract base type that declares no members for subclasses.
 */
package app.webview;

public abstract class BaseHelper {
}
