/*
 * Estimates where an EditText draws its cursor, relative to the view's parent. It reads TextView's
 * cursor drawable and internal padding methods through reflection. If a lookup fails or there is
 * no cursor drawable, the view's own position is returned.
 */
package com.dortevio.base_lib.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EditTextUtil {

    /**
     * 获取EditText光标坐标位置
     */
    public static float[] getCursorPos(EditText mEditText) {
        int paddingLeft = 0;
        int paddingRight = 0;

        Class<?> clz = EditText.class;
        // The superclass of EditText is TextView, which declares mEditor and the private padding
        // and offset methods looked up below.
        Class<?> superClz = clz.getSuperclass();

        try {
            Field field = superClz.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(mEditText);

            field = Class.forName("android.widget.Editor").getDeclaredField("mDrawableForCursor");
            field.setAccessible(true);
            Drawable drawable = (Drawable) field.get(editor);

            Method getVerticalOffset = superClz.getDeclaredMethod("getVerticalOffset", boolean.class);
            Method getCompoundPaddingLeft = superClz.getDeclaredMethod("getCompoundPaddingLeft");
            Method getExtendedPaddingTop = superClz.getDeclaredMethod("getExtendedPaddingTop");

            getVerticalOffset.setAccessible(true);
            getCompoundPaddingLeft.setAccessible(true);
            getExtendedPaddingTop.setAccessible(true);

            if (drawable != null) {
                Rect rect = drawable.getBounds();
                ULog.e(rect.toString());
                // The x result adds the left compound padding to the left edge of the cursor
                // bounds. The y result, kept in paddingRight, adds the top padding, the text's
                // vertical offset and the bottom edge of the bounds, so it points at the cursor's
                // lower end.
                paddingLeft = (int) getCompoundPaddingLeft.invoke(mEditText) + rect.left;
                paddingRight = (int) getExtendedPaddingTop.invoke(mEditText) + (int) getVerticalOffset.invoke(mEditText, false) + rect.bottom;
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | NoSuchFieldException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        float cursorPosX = mEditText.getX() + paddingLeft;
        float cursorPosY = mEditText.getY() + paddingRight;

        return new float[]{cursorPosX, cursorPosY};
    }
}
