/*
 * Read-only drop-down picker built on AutoCompleteTextView. It shows no cursor, consumes editor
 * actions and long presses, and takes items only through the string-array and list setAdapter
 * overloads. Those overloads create an ArrayAdapter, display the first item and open the list on
 * click. performFiltering always filters with an empty string, so every item is listed. The
 * selection is the item whose text equals the field's text; getSelectedId reads it and
 * setSelectedId sets it.
 */
package com.dortevio.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

public class NoahCombox extends AutoCompleteTextView {
    /**
     * Holds the last index matched by getSelectedId. It stays -1 until a match is found and keeps
     * its old value when nothing matches.
     */
    private int selectedId = -1;

    public NoahCombox(Context context, AttributeSet attrs) {
        super(context, attrs);

//		从资源包加载背景
        try {
            // Loads the background from another installed package. If that package is missing, the
            // default background stays.
            // Ids belong to one package, so the colour is looked up by name in the resource package.
            android.content.res.Resources res = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY).getResources();
            setBackgroundDrawable(res.getDrawable(res.getIdentifier("accent_material_dark", "color", "com.dortevio.res")));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NoahWidget", "'com.dortevio' - createPackageContext is error!");
            e.printStackTrace();
        }

//		设置最大高度为200像素
        setMaxHeight(200);

//		不显示光标
        setCursorVisible(false);
//      设置软键盘回车按钮为完成按钮
        setImeOptions(EditorInfo.IME_ACTION_DONE);
//		设置为单行显示
        setSingleLine();
//      设置字号为18dip
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

//        拦截编辑器动作，防止回车功能生效
        setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks every editor action as handled, so no default action runs.
                return true;
            }
        });
//		OnLong点击事件，防止长按功能生效
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the default long-press handling does
                // not run.
                return true;
            }
        });
    }

    public void setAdapter(String[] objects) {
        // A null or empty argument returns early and leaves any earlier adapter and text in place.
        if (objects == null || objects.length == 0)
            return;
        final String[] objectsString = objects;
//		传入字符串数组作为数据源
        ArrayAdapter<String> adapters = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, objects);
        // This goes straight to the superclass, because this class's generic setAdapter override
        // has an empty body.
        super.setAdapter(adapters);
        setClickable(true);
//		设置默认显示第一条
        setText(objects[0]);
//		点击事件
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setSelected(false);
//				数据不少于3条时固定下拉框高度
                if (objectsString.length >= 3)
                    setDropDownHeight(201);
                showDropDown();
            }
        });
//		触摸时不获取焦点
        setFocusableInTouchMode(false);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
//		始终以空串过滤，使下拉列表显示全部条目
        super.performFiltering("", keyCode);
    }

    public void setAdapter(List<String> objects) {
        if (objects == null || objects.size() == 0)
            return;
        final List<String> objectsString = objects;
//		传入字符串List作为数据源
        ArrayAdapter<String> adapters = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, objects);
        super.setAdapter(adapters);
        setClickable(true);
//		设置默认显示第一条
        setText(objects.get(0));
//		点击事件
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setSelected(false);
//				数据不少于3条时固定下拉框高度
                if (objectsString.size() >= 3)
                    setDropDownHeight(201);
                showDropDown();
            }
        });
//		触摸时不获取焦点
        setFocusableInTouchMode(false);
    }

    public void setSelectedId(int id) {
        // Ids outside 0..count-1 are ignored. An adapter must already be set, because getAdapter()
        // is dereferenced.
        if (id >= 0 && id < getAdapter().getCount()) {
            setText(getAdapter().getItem(id).toString());
        }
    }

    public int getSelectedId() {
        String editText = getText().toString();
        int count = getAdapter().getCount();
        // Every item is scanned, so with duplicates the last match wins: items {"A", "B", "A"} and
        // text "A" give 2.
        for (int i = 0; i < count; i++)
            if (getAdapter().getItem(i).toString().equals(editText)) {
                selectedId = i;
            }
        return selectedId;
    }

    /**
     * The generic overload is overridden with an empty body, so outside adapters are dropped and
     * only the string overloads install one.
     */
    @Override
    @Deprecated
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
    }

}
