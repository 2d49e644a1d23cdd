package com.lenovo.lsf.lenovoid.utility;

/**
 * Calls public methods by name; a missing class or method, or a failure inside it, gives null.
 */
public final class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /** Calls a static method. */
    public static Object invokeClass(String className, String method, Class[] types, Object... args) {
        try {
            // types must equal the declared parameter types, and getMethod finds public methods
            // only, inherited ones included.
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            LogUtil.d(TAG, "cannot call " + className + "." + method + ": " + e);
            return null;
        }
    }

    public static Object invoke(Object target, String method, Class[] types, Object... args) {
        try {
            // A null target throws inside the try and also gives null.
            return target.getClass().getMethod(method, types).invoke(target, args);
        } catch (Exception e) {
            LogUtil.d(TAG, "cannot call " + method + ": " + e);
            return null;
        }
    }
}
