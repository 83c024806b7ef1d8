/*
 * Turns the annotated instance fields of a request object into query, form and header parameter
 * lists, a file list and a raw string body, all by reflection. Each create method walks the list
 * from fields(), which climbs from the object's runtime class toward declaringClass, and reads
 * values through get(). Fields that cannot be read count as null and are skipped. Fields are
 * re-read on every call, so values changed between calls show up.
 */
package com.selvotec.core;

import com.selvotec.annotation.ParamFile;
import com.selvotec.annotation.ParamForm;
import com.selvotec.annotation.ParamHeader;
import com.selvotec.annotation.ParamQuery;
import com.selvotec.annotation.ParamString;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取一个请求对象上带参数注解的字段，生成各类参数表。
 * 字段值为 null 时不生成参数；注解没有给名字时用字段名。
 */
public class CallProc {
    private final Object target;
    private final Class<?> declaringClass;
    private final boolean superClassParam;

    /**
     * @param declaringClass  声明请求注解（@CallGet/@CallPost）的类；字段从实际类型找到这个类为止
     * @param superClassParam 为 true 时继续找它的父类
     */
    public CallProc(Object target, Class<?> declaringClass, boolean superClassParam) {
        this.target = target;
        this.declaringClass = declaringClass;
        this.superClassParam = superClassParam;
    }

    public Params createQueryMap() {
        Params params = new Params();
        for (Field f : fields()) {
            ParamQuery a = f.getAnnotation(ParamQuery.class);
            if (a != null) {
                add(params, f, a.value(), a.encoded());
            }
        }
        return params;
    }

    public Params createFormMap() {
        Params params = new Params();
        for (Field f : fields()) {
            ParamForm a = f.getAnnotation(ParamForm.class);
            if (a != null) {
                add(params, f, a.value(), a.encoded());
            }
        }
        return params;
    }

    public Params createHeaderMap() {
        Params params = new Params();
        for (Field f : fields()) {
            ParamHeader a = f.getAnnotation(ParamHeader.class);
            if (a != null) {
                add(params, f, a.value(), a.encoded());
            }
        }
        return params;
    }

    /**
     * 带 @ParamFile 的字段：名字与文件（File 或路径）。
     */
    public List<Object[]> createFileList() {
        List<Object[]> files = new ArrayList<>();
        for (Field f : fields()) {
            ParamFile a = f.getAnnotation(ParamFile.class);
            if (a != null) {
                Object value = get(f);
                if (value != null) {
                    // The value is kept as the raw object rather than converted to a string as in
                    // the other maps, so the consumer decides how to treat a File or a path.
                    files.add(new Object[]{a.value().isEmpty() ? f.getName() : a.value(), value});
                }
            }
        }
        return files;
    }

    /**
     * 带 @ParamString 的字段值（作为整个请求体），没有时为 null。
     */
    public String createString() {
        for (Field f : fields()) {
            // Only the first @ParamString field in fields() order is used, starting from the
            // runtime class. If its value is null, the result is null even when a later such field
            // has a value.
            if (f.getAnnotation(ParamString.class) != null) {
                Object value = get(f);
                return value == null ? null : String.valueOf(value);
            }
        }
        return null;
    }

    private void add(Params params, Field f, String name, boolean encoded) {
        Object value = get(f);
        if (value != null) {
            // Values go through String.valueOf, so an Integer field holding 5 becomes "5". A null
            // or empty annotation name falls back to the field name.
            params.add(new Param(name == null || name.isEmpty() ? f.getName() : name, String.valueOf(value), encoded));
        }
    }

    private Object get(Field f) {
        try {
            // setAccessible lets private fields be read. An IllegalAccessException becomes null,
            // which callers treat as an absent parameter.
            f.setAccessible(true);
            return f.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private List<Field> fields() {
        List<Field> list = new ArrayList<>();
        Class<?> c = target.getClass();
        while (c != null && c != Object.class) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && hasParamAnnotation(f)) {
                    list.add(f);
                }
            }
            // The check runs after c's own fields are collected, so declaringClass's fields are
            // included, and subclass fields come first in the list. With superClassParam true, the
            // walk goes on into superclasses until Object.
            if (c == declaringClass && !superClassParam) {
                break;
            }
            c = c.getSuperclass();
        }
        return list;
    }

    private static boolean hasParamAnnotation(Field f) {
        // Only these five annotation types qualify; fields with any other annotations are left out
        // of every list.
        for (Annotation a : f.getAnnotations()) {
            Class<?> t = a.annotationType();
            if (t == ParamQuery.class || t == ParamForm.class || t == ParamHeader.class
                    || t == ParamFile.class || t == ParamString.class) {
                return true;
            }
        }
        return false;
    }
}
