/*
 * Mutable holder pairing a text label with an on/off flag.
 */
package app.data;

public final class Settings2 {
  public String label;
  public boolean enabled;
}
