/*
 * A Dialog base class with a transparent window background and a light 0.1 dim. Back press cancels
 * it, but a touch outside does not. It offers helpers to read and set the window's size and place
 * it at an absolute offset.
 */
package com.dortevio.noah_exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.dortevio.knowledge.R;

/**
 * 类描述：BaseDialog类，点击外部区域不会关闭
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        Window window = getWindow();
        //设置window背景  透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置遮盖层
        window.setDimAmount(0.1f);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    /**
     * Returns the window's layout width and height as stored in its attributes, which can be the
     * MATCH_PARENT or WRAP_CONTENT constants rather than pixel sizes.
     */
    public int[] getSize() {
        return new int[]{getWindow().getAttributes().width, getWindow().getAttributes().height};
    }

    /**
     * Once gravity is LEFT|TOP, x and y count from the screen's top-left corner.
     */
    public void setPosition(int x, int y) {
        getWindow().getAttributes().x = x;
        getWindow().getAttributes().y = y;
        getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
    }

}
