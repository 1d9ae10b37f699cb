package com.talletia.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reflection helpers for hidden platform methods. Methods are found by name and argument count;
 * every failure is logged and answered with null.
 */
public class ReflectUtil {
    private static final String LOG_TAG = "ReflectUtil";

    private static Method findMethod(Class cls, String methodName, int argCount) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == argCount) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    public static Object invokeMethod(Object obj, String methodName, Object[] args) {
        try {
            return findMethod(obj.getClass(), methodName, args.length).invoke(obj, args);
        } catch (Exception e) {
            Log.e(LOG_TAG, "invokeMethod " + methodName + " failed: " + e);
            return null;
        }
    }

    public static Object invokeStatic(String clsName, String methodName, Object[] args) {
        try {
            return findMethod(Class.forName(clsName), methodName, args.length).invoke(null, args);
        } catch (Exception e) {
            Log.e(LOG_TAG, "invokeStatic " + clsName + "." + methodName + " failed: " + e);
            return null;
        }
    }

    /**
     * Parameter types of the first method of that name declared by cls.
     */
    public static Class[] getParameterTypes(Class cls, String methodName) {
        try {
            for (Method m : cls.getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    return m.getParameterTypes();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getParameterTypes " + methodName + " failed: " + e);
        }
        return null;
    }
}
