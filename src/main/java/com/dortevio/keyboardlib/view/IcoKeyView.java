/*
 * A key view that inflates the icon layout and shows the drawable resource given to its
 * constructor.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortevio.knowledge.R;

public class IcoKeyView  extends FrameLayout {
    ImageView bg;
    public IcoKeyView(Context context, int lay) {
        super(context);
        init(lay);
    }

    private void init(int id){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.icokey_lay,null);
        addView(v);

        // The lookup searches this frame's children, so it must follow addView.
        bg = (ImageView)findViewById(R.id.bg);
        bg.setImageResource(id);
    }

    public IcoKeyView(Context context, AttributeSet attrs) {
        // This constructor does not inflate anything, so bg stays null.
        super(context, attrs);
    }

    public void setTextSize(float d){

    }
}
