/*
 * Creates an instance through the first declared constructor, public or not, whose parameter count
 * and types fit the given arguments. It returns null when no constructor fits or construction
 * throws.
 */
package com.dortevio.mistakenote.util;

import java.lang.reflect.Constructor;

/**
 * 反射：调用隐藏的构造方法。
 */
public class ReflectUtil {

    /**
     * 用与参数个数和类型相符的构造方法（含非公开的）新建对象；失败时为 null。
     */
    public static Object invokeConstructor(Class<?> cls, Object[] args) {
        // A null args array counts as no arguments, which selects the no-arg constructor.
        Object[] params = args == null ? new Object[0] : args;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length != params.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < types.length && match; i++) {
                // A null argument fits any reference type but no primitive. Other arguments arrive
                // boxed, so primitive parameter types are compared through their wrapper class;
                // for example, an Integer fits int.
                match = params[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(params[i]);
            }
            if (match) {
                try {
                    c.setAccessible(true);
                    return c.newInstance(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        // char is the only primitive left at this point, since void cannot be a parameter type.
        return Character.class;
    }
}
