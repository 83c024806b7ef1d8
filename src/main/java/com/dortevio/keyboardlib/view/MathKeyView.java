/*
 * A FrameLayout that inflates the layout resource passed to its first constructor and adds it as
 * its only child; the attribute-set constructor inflates nothing. setTextSize forwards to txt only
 * when txt is non-null and otherwise does nothing.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanmerex.mathkeyboard.widget.BorderTextView;

public class MathKeyView extends FrameLayout {
    BorderTextView txt;
    public MathKeyView(Context context,int lay) {
        super(context);
        init(lay);
    }
    private void init(int lay){
        View layout=LayoutInflater.from(getContext()).inflate(lay, null);
        addView(layout);
    }
    public MathKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setTextSize(float size){
       if(txt!=null){
           txt.setTextSize(size);
       }
    }

}
