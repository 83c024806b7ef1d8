/*
 * Editable drop-down built on AutoCompleteTextView: the user can pick an item or type text, and
 * typed text filters the suggestions once the field has taken focus. The setAdapter overloads keep
 * the full item list in items, install an ArrayAdapter, display the first item, and open the list
 * on focus or click. getSelectedId and setSelectedId use items rather than the filtered adapter.
 * Until the focus listener clears firstTime, performFiltering uses an empty string so every item
 * is shown.
 */
package com.dortevio.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.util.Arrays;
import java.util.List;

public class NoahComboxEditable extends AutoCompleteTextView {
    //	当前选中项的索引
    private int selectedId = -1;
    //	是否尚未获取过焦点，为true时过滤不使用输入文本
    private boolean firstTime = true;
    // Full item list as passed to setAdapter, unaffected by filtering
    private List<String> items;


    public NoahComboxEditable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A threshold of 1 starts filtering after the first typed character.
        setThreshold(1);
//		从资源包加载背景
        try {
            // Loads the background from another installed package. If that package is missing, the
            // default background stays.
            // Ids belong to one package, so the colour is looked up by name in the resource package.
            android.content.res.Resources res = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY).getResources();
            setBackgroundDrawable(res.getDrawable(res.getIdentifier("abc_tint_switch_track", "color", "com.dortevio.res")));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NoahWidget", "'com.dortevio' - createPackageContext is error!");
            e.printStackTrace();
        }

//		设置最大高度为200像素
        setMaxHeight(200);

//		设置为单行显示
        setSingleLine();
//      设置字号为18
        setTextSize(18);
    }

    public void setAdapter(final String[] objects) {
        if (objects == null || objects.length == 0)
            return;
        // Arrays.asList wraps the caller's array without copying it, so later changes to that
        // array show up in items.
        items = Arrays.asList(objects);
//		通过ArrayAdapter的方式，传入字符串数组作为数据源
        ArrayAdapter<String> adapters = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, objects);
        super.setAdapter(adapters);
        // The hint appears only while the field's text is empty.
        setHint("select or input...");
//		设置默认显示第一条
        setText(objects[0]);
//		焦点改变事件
        setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when the view gains focus. After the first time, firstTime stays
                // false, so typed text filters the list from then on.
                if (v.isFocused()) {
//					数据不少于3条时固定下拉框高度
                    if (objects.length >= 3)
                        setDropDownHeight(201);
                    showDropDown();
                    requestFocusFromTouch();
                    firstTime = false;
                }
            }
        });
//		点击事件
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
//				数据不少于3条时固定下拉框高度
                if (objects.length >= 3)
                    setDropDownHeight(201);
                showDropDown();
                requestFocusFromTouch();
            }
        });
//		触摸时不获取焦点
        setFocusableInTouchMode(false);
    }


    public void setAdapter(final List<String> objects) {
        if (objects == null || objects.size() == 0)
            return;
        // The list is stored by reference, so changes the caller makes to it affect setSelectedId
        // and getSelectedId.
        items = objects;
//		通过ArrayAdapter的方式，传入字符串List对象，作为数据源；
        ArrayAdapter<String> adapters = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, objects);
        super.setAdapter(adapters);
        setHint("select or input...");
//		设置默认显示第一条
        setText(objects.get(0));
//		焦点改变事件
        setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.isFocused()) {
//					数据不少于3条时固定下拉框高度
                    if (objects.size() >= 3)
                        setDropDownHeight(201);
                    showDropDown();
                    requestFocusFromTouch();
                    firstTime = false;
                }
            }
        });
//		点击事件
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
//				数据不少于3条时固定下拉框高度
                if (objects.size() >= 3)
                    setDropDownHeight(201);
                showDropDown();
                requestFocusFromTouch();
            }
        });
//		触摸时不获取焦点
        setFocusableInTouchMode(false);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
//		首次获取焦点前以空串过滤，使下拉列表显示全部条目
        if (firstTime) {
            super.performFiltering("", keyCode);
        } else {
            // After the first focus, the typed text narrows the list through the ArrayAdapter's
            // filter.
            super.performFiltering(text, keyCode);
        }
    }

    public void setSelectedId(int id) {
        // Call only after setAdapter, since the item list is read here. Out-of-range ids are
        // ignored.
        if (id >= 0 && id < items.size()) {
            setText(items.get(id));
        }
    }

    /**
     * Needs setAdapter first, because items is read here. Duplicate texts resolve to the last
     * match, and unmatched text returns the previous selectedId, which starts at -1.
     */
    public int getSelectedId() {
        String editText = getText().toString();
        int count = items.size();
        for (int i = 0; i < count; i++)
            if (items.get(i).equals(editText)) {
                selectedId = i;
            }
        return selectedId;
    }

    /**
     * The empty override ignores outside adapters, so items and the adapter only change through
     * the string overloads.
     */
    @Override
    @Deprecated
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
    }

}
