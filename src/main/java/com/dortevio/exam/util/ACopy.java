package com.dortevio.exam.util;

import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Base of the "...Copy" classes: a subclass names, with {@link CopyFrom}, a class that is only
 * there at run time (another app's or a hidden framework class), and each of its static methods
 * calls {@link #invokeStatic(Object...)}, which runs the same-named static method of that class
 * with the given arguments. Any failure (a missing class included) is printed and gives null.
 */
public abstract class ACopy {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface CopyFrom {
        String value();
    }

    protected static Object invokeStatic(Object... args) {
        try {
            StackTraceElement caller = findCaller();
            if (caller == null) {
                return null;
            }
            Class<?> copyClass = Class.forName(caller.getClassName());
            CopyFrom copyFrom = copyClass.getAnnotation(CopyFrom.class);
            if (copyFrom == null) {
                return null;
            }
            Class<?> target = Class.forName(copyFrom.value());
            Method method = findMethod(target, caller.getMethodName(), args);
            if (method == null) {
                return null;
            }
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (ClassNotFoundException e) {
            // The other app or framework is not on this device.
            Log.w("ACopy", e.getMessage() + " not found");
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The frame that called invokeStatic.
     */
    private static StackTraceElement findCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String self = ACopy.class.getName();
        boolean inSelf = false;
        for (StackTraceElement e : stack) {
            if (self.equals(e.getClassName())) {
                inSelf = true;
            } else if (inSelf) {
                return e;
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> target, String name, Object[] args) {
        int count = args == null ? 0 : args.length;
        for (Method m : target.getDeclaredMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (types.length != count) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < count && match; i++) {
                match = isAssignable(types[i], args[i]);
            }
            if (match) {
                return m;
            }
        }
        return null;
    }

    private static boolean isAssignable(Class<?> type, Object arg) {
        if (arg == null) {
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            return (type == int.class && arg instanceof Integer)
                    || (type == long.class && arg instanceof Long)
                    || (type == boolean.class && arg instanceof Boolean)
                    || (type == float.class && arg instanceof Float)
                    || (type == double.class && arg instanceof Double)
                    || (type == short.class && arg instanceof Short)
                    || (type == byte.class && arg instanceof Byte)
                    || (type == char.class && arg instanceof Character);
        }
        return type.isInstance(arg);
    }
}
