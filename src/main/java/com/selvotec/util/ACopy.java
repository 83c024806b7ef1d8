/*
 * Lets a subclass stand in for a class found only at runtime. The subclass names that class with
 * CopyFrom, and its own methods forward to same-named methods of that class by reflection. The
 * method name is taken from the stack in findCaller, so invoke and invokeStatic must be called
 * directly from the subclass method whose name matches the target's. Arguments pass through
 * unwrap, then findMethod and matches pick the first declared member whose parameter types accept
 * them. The wrapped object lives in instance and stays null when construction fails.
 */
package com.selvotec.util;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射代理的基类：子类用 {@link CopyFrom} 指明只在运行时才有的类（其他应用的类或隐藏的系统类），
 * 子类中同名的方法调用 {@link #invokeStatic(Object...)}（静态方法）或 {@link #invoke(Object...)}（实例方法），
 * 以相同的参数调用目标类的同名方法。子类构造方法的第一个参数标 {@link Instance} 时包装已有的目标对象，
 * 否则以构造参数新建目标对象。参数中的 ACopy 先换成它包装的对象。失败时打印异常并返回 null。
 */
public abstract class ACopy {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface CopyFrom {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface Instance {
    }

    private Object instance;

    protected ACopy() {
    }

    protected ACopy(Object... args) {
        try {
            Class<?> target = targetOf(getClass());
            // Without CopyFrom on the subclass nothing is created, so instance stays null and
            // every later invoke returns null.
            if (target == null) {
                return;
            }
            // Wrapping is chosen when some subclass constructor with this many parameters marks
            // its first parameter with Instance. A one-argument constructor marked that way keeps
            // args[0] itself, unwrapped first if it is an ACopy.
            if (wrapsInstance(args.length)) {
                instance = args[0] instanceof ACopy ? ((ACopy) args[0]).instance : args[0];
                return;
            }
            Object[] real = unwrap(args);
            // The first declared constructor whose parameter types accept the arguments is used.
            // When two overloads accept the same values, which one runs depends on the order
            // reflection returns them in.
            for (Constructor<?> c : target.getDeclaredConstructors()) {
                if (matches(c.getParameterTypes(), real)) {
                    c.setAccessible(true);
                    instance = c.newInstance(real);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Object getInstance() {
        return instance;
    }

    protected static Object invokeStatic(Object... args) {
        try {
            StackTraceElement caller = findCaller();
            if (caller == null) {
                return null;
            }
            // The caller frame's class must carry CopyFrom, since that annotation names the class
            // searched for the static method.
            Class<?> target = targetOf(Class.forName(caller.getClassName()));
            if (target == null) {
                return null;
            }
            Object[] real = unwrap(args);
            Method m = findMethod(target, caller.getMethodName(), real, true);
            if (m == null) {
                return null;
            }
            m.setAccessible(true);
            return m.invoke(null, real);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    protected Object invoke(Object... args) {
        try {
            StackTraceElement caller = findCaller();
            if (caller == null || instance == null) {
                return null;
            }
            Object[] real = unwrap(args);
            // Searches the wrapped object's runtime class and then its superclasses, so an
            // overriding method is found before the one it overrides.
            Method m = findMethod(instance.getClass(), caller.getMethodName(), real, false);
            if (m == null) {
                return null;
            }
            m.setAccessible(true);
            return m.invoke(instance, real);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean wrapsInstance(int argCount) {
        for (Constructor<?> c : getClass().getDeclaredConstructors()) {
            Annotation[][] annotations = c.getParameterAnnotations();
            // argCount > 0 guards the annotations[0] access; with no arguments there is nothing to
            // wrap.
            if (c.getParameterTypes().length == argCount && argCount > 0) {
                for (Annotation a : annotations[0]) {
                    if (a instanceof Instance) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Class<?> targetOf(Class<?> copyClass) throws ClassNotFoundException {
        CopyFrom copyFrom = copyClass.getAnnotation(CopyFrom.class);
        if (copyFrom == null) {
            return null;
        }
        return Class.forName(copyFrom.value());
    }

    /**
     * 调用 invokeStatic/invoke 的那一帧。
     */
    private static StackTraceElement findCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String self = ACopy.class.getName();
        boolean inSelf = false;
        // Skips the frames before ACopy's own, such as getStackTrace. The first frame after
        // ACopy's frames is the method that called invoke or invokeStatic, and its name selects
        // the target method.
        for (StackTraceElement e : stack) {
            if (self.equals(e.getClassName())) {
                inSelf = true;
            } else if (inSelf) {
                return e;
            }
        }
        return null;
    }

    private static Object[] unwrap(Object[] args) {
        if (args == null) {
            return new Object[0];
        }
        Object[] real = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Only top-level ACopy arguments are replaced by their instance; arrays and
            // collections are not searched.
            real[i] = args[i] instanceof ACopy ? ((ACopy) args[i]).instance : args[i];
        }
        return real;
    }

    private static Method findMethod(Class<?> target, String name, Object[] args, boolean isStatic) {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Static-ness must match, so invokeStatic never reaches an instance method with
                // the same name, and invoke never reaches a static one.
                if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == isStatic
                        && matches(m.getParameterTypes(), args)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!isAssignable(types[i], args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAssignable(Class<?> type, Object arg) {
        if (arg == null) {
            // null fits any reference parameter but no primitive one.
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            // Primitive parameters need the exact box type, with no widening: an Integer fits int
            // but not long.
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
