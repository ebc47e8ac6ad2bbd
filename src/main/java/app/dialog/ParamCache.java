package app.dialog;

import java.util.Hashtable;

/**
 * Settings kept in memory for the running app (the agreement NavClickListener 12 records).
 */
public final class ParamCache {

    public static Hashtable<String, String> table = new Hashtable<String, String>();
}
