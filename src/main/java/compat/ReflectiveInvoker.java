package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The methods TaskRunnable's default kind invokes on its payload (an ActivityThread, to stop the
 * activity of the target token): primaryMethod takes (token, boolean, String), fallbackMethod
 * (token, boolean). Resolved once here; null where the platform lacks one.
 */
public final class ReflectiveInvoker {

    public static Method primaryMethod = resolve(IBinder.class, boolean.class, String.class);

    public static Method fallbackMethod = resolve(IBinder.class, boolean.class);

    // ActivityThread.performStopActivity with these parameters, made accessible.
    private static Method resolve(Class<?>... parameters) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameters);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
