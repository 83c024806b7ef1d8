/*
 * Static reflection helpers that find fields and methods by annotation and read or call members by
 * name. The annotation searches use getDeclaredFields and getDeclaredMethods, so they see the
 * class's private members but nothing inherited. getObject and invoke use getField and getMethod,
 * which see only public members, inherited ones included. Reflection failures are printed and
 * turned into null, empty or partial results instead of being thrown.
 */
package com.dortevio.noahrouter.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具类
 */
public class ReflectUtil {

    /**
     * 通过注解，找到owner中 对应的属性列表
     *
     * @param owner  需要查找的对象
     * @param annoCls 注解类
     * @return 返回该注解的属性值列表
     */
    public static List<Object> getObjectsByAnno(Object owner, Class<? extends Annotation> annoCls) {
        List<Object> returnList = new ArrayList<>();
        // Only fields declared on owner's runtime class are searched, and fields whose value is
        // null are left out of the list.
        List<Field> fieldsByAnno = getFieldsByAnno(owner.getClass(), annoCls);
        // The try wraps the whole loop, so an IllegalAccessException stops the collection and
        // returns the values read so far.
        try {
            for (Field field : fieldsByAnno) {
                // setAccessible lets private and protected fields be read as well.
                field.setAccessible(true);
                Object fieldObj = field.get(owner);
                if (fieldObj != null) {
                    returnList.add(fieldObj);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * 通过注解找到 class中所有属性
     *
     * @param clazz   需要查找的class
     * @param annoCls 注解类
     * @return 返回该注解的属性列表
     */
    public static List<Field> getFieldsByAnno(Class clazz, Class<? extends Annotation> annoCls) {
        Field[] fields = clazz.getDeclaredFields();
        List<Field> returnList = new ArrayList<>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(annoCls)) {
                returnList.add(field);
            }
        }
        return returnList;
    }

    /**
     * 通过注解找到 class中的属性
     *
     * @param clazz   需要查找的class
     * @param annoCls 注解类
     * @return 返回该注解的属性, 默认找到的就是第一个
     */
    public static Field getFieldByAnno(Class clazz, Class<? extends Annotation> annoCls) {
        Field[] fields = clazz.getDeclaredFields();
        // First means first in getDeclaredFields order, which the JVM does not promise to be the
        // source order.
        for (Field field : fields) {
            if (field.isAnnotationPresent(annoCls)) {
                return field;
            }
        }
        return null;
    }

    /**
     * 获取对象中的属性值
     * @param owner  需要查找的对象
     * @param name  需要查找的属性名字
     * @return 找到的属性值，如果没有值，则返回null
     */
    public static Object getObject(Object owner, String name) {
        if (owner == null || name == null) {
            return null;
        }
        try {
            // getField finds only public fields, inherited ones included, and a missing name is
            // printed before null is returned.
            Field field = owner.getClass().getField(name);
            field.setAccessible(true);
            Object fieldObj = field.get(owner);
            if (fieldObj == null) return null;
            return fieldObj;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取对象中指定属性
     * @param owner  属性持有者
     * @param field  需要拿到的属性
     * @return 找到的属性值，如果没有值，则返回null
     */
    public static String getFieldString(Object owner, Field field) {
        try {
            field.setAccessible(true);
            Object fieldObj = field.get(owner);
            // A null field value gives null rather than the string "null".
            if (fieldObj == null) return null;
            return fieldObj.toString();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取对象中 所有带有annoCls 注解的方法
     * @param owner  检查这个对象中是否有 annoCls 注解的方法
     * @param annoCls  找到这个对象中带有annoCls注解的方法
     * @return 找到的方法列表
     */
    public static List<Method> getMethodsByAnno(Object owner, Class<? extends Annotation> annoCls) {
        if (owner == null) return new ArrayList<>();
        return getClassMethodsByAnno(owner.getClass(), annoCls);
    }

    /**
     * 获取 class 中 所有带有annoCls 注解的方法
     * @param ownerClass  检查这个Class中是否有 annoCls 注解的方法
     * @param annoCls  找到这个Class中带有annoCls注解的方法
     * @return 找到的方法列表
     */
    public static List<Method> getClassMethodsByAnno(Class ownerClass, Class<? extends Annotation> annoCls) {
        List<Method> returnList = new ArrayList<>();
        if (ownerClass == null) return returnList;
        // Only methods declared on this class are checked, including private ones; inherited
        // methods are not.
        Method[] methods = ownerClass.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(annoCls)) {
                returnList.add(method);
            }
        }
        return returnList;
    }

    /**
     * 调用对应对象methodName, args
     * @param obj 被调用的方法对象
     * @param methodName 方法名
     * @param args 对象方法的参数列表
     * @return 被调用方法的返回值
     */
    public static Object invoke(Object obj, String methodName, Object[] args) {
        // A null argument array is treated as a call with no arguments.
        args = args == null ? new Object[0] : args;
        Class[] paramTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // Parameter types are taken from the arguments' runtime classes, so the lookup is
            // exact. invoke(obj, "setCount", new Object[]{5}) looks for setCount(Integer) and does
            // not find setCount(int), and a null argument throws NullPointerException here.
            paramTypes[i] = args[i].getClass();
        }
        Object ret = null;
        try {
            Method method = obj.getClass().getMethod(methodName, paramTypes);
            // An exception thrown by the called method arrives wrapped in
            // InvocationTargetException and is printed. The caller then gets null, the same result
            // as from a void method.
            ret = method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
