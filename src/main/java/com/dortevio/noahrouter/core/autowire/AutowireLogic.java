/*
 * Fills annotated fields from the Bundle that an Activity or Fragment was opened with. autowire
 * reads the bundle and collects holder objects from fields marked @AutowiredHolder, creating any
 * that are missing. It then copies bundle values into the @Autowired fields of each holder and
 * finally of the base object itself. Keys default to the field name, and values are assigned by
 * reflection exactly as stored.
 */
package com.dortevio.noahrouter.core.autowire;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.noahrouter.facade.Autowired;
import com.dortevio.noahrouter.facade.AutowiredHolder;
import com.dortevio.noahrouter.util.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutowireLogic {
    private static final String TAG = AutowireLogic.class.getSimpleName();

    /**
     * 将base携带的Bundle参数注入到base自身及其@AutowiredHolder成员中标注@Autowired的字段上
     */
    public static void autowire(Object base) {
        Bundle arguments = getBundle(base);
        // Without a bundle nothing happens: no holder is created and no field is set.
        if (arguments == null) {
            Log.e(TAG, "Cannot retrieve bundle from " + base);
            return;
        }
        //注入
        List<Object> holders = findAutowiredHolders(base);
        Iterator<Object> it = holders.iterator();
        while (it.hasNext()) {
            Object bundleHolder = it.next();
            autowireHolder(bundleHolder, arguments);
        }
        // The base object is filled last, after findAutowiredHolders has already written any newly
        // created holder back into its field.
        autowireHolder(base, arguments);
    }


    /**
     * 从base作为Activity/Fragment中获取Bundle
     */
    private static Bundle getBundle(Object base) {
        Bundle arguments = null;
        if (base != null) {
            if (base instanceof Activity) {
                Intent intent = ((Activity)base).getIntent();
                if(intent!=null){
                    arguments = intent.getExtras();
                }
            } else if (base instanceof Fragment) {
                arguments = ((Fragment) base).getArguments();
            }

            // 通过反射调用getArguments方法，没有该方法时忽略
            try {
                // getMethod finds only public methods. When base has a public no-argument
                // getArguments, its result replaces whatever was found above, even if that result
                // is null. Activities without such a method fall into the empty catch and keep the
                // extras.
                Method getArgumentsMethod = base.getClass().getMethod(
                        "getArguments");

                arguments = (Bundle) getArgumentsMethod.invoke(base);
            } catch (Exception e) {

            }
        }
        return arguments;
    }

    /**
     * 获取所有标注@AutowiredHolder的字段，为空时创建实例
     */
    private static List<Object> findAutowiredHolders(Object base) {
        List<Object> returnList = new ArrayList<>();
        List<Field> holderFields = ReflectUtil.getFieldsByAnno(base.getClass(),
                AutowiredHolder.class);
        try {
            Iterator<Field> it = holderFields.iterator();
            while (it.hasNext()) {
                Field holderField = it.next();
                holderField.setAccessible(true);
                Object bundleHolder = holderField.get(base);
                if (bundleHolder == null) {
                    try {
                        // This needs an accessible no-argument constructor. On
                        // InstantiationException the field stays null and that holder is skipped.
                        // An IllegalAccessException instead reaches the outer catch, so only the
                        // holders gathered so far are returned.
                        bundleHolder = holderField.getType().newInstance();
                        holderField.set(base, bundleHolder);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
                if (bundleHolder != null) {
                    returnList.add(bundleHolder);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * 根据指定的字段注入属性
     */
    private static void autowireHolder(Object holder, Bundle arguments) {
        List<Field> autowiredFields = ReflectUtil.getFieldsByAnno(
                holder.getClass(), Autowired.class);
        Iterator<Field> it = autowiredFields.iterator();
        while (it.hasNext()) {
            Field autoField = it.next();
            autoField.setAccessible(true);
            Autowired autowired = autoField.getAnnotation(Autowired.class);
            // An empty name falls back to the field name; for example, a field userId with no name
            // reads the key userId.
            String key = autowired.name();
            boolean required = autowired.required();
            if (TextUtils.isEmpty(key)) {
                key = autoField.getName();
            }
            Object value = arguments.get(key);
            // A required key that is absent or mapped to null stops injection with an exception.
            // Fields set earlier in this run keep their new values.
            if (value == null && required) {
                throw new IllegalStateException("Bundle has null value of key " + key);
            }
            // An optional key that is absent leaves the field's current value. A key present with
            // a null value still goes on and overwrites the field with null.
            if (value == null
                    && !arguments.containsKey(key)) {
                continue;
            }
            try {
                // A bundle value whose type does not fit the field makes Field.set throw
                // IllegalArgumentException, which is not caught here.
                autoField.set(holder, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
