package compat;

import java.lang.reflect.Method;

/**
 * The methods TaskRunnable's default kind invokes on its payload: primaryMethod takes (target,
 * boolean, String), fallbackMethod (target, boolean). Set by whoever resolves them; null until then.
 */
public final class ReflectiveInvoker {

    public static Method primaryMethod;

    public static Method fallbackMethod;
}
