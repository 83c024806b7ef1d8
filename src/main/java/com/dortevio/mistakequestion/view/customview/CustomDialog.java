/*
 * Dialog with a fixed style and layout whose close icon calls a listener supplied by the caller;
 * it can also be set to ignore the Back key.
 */
package com.dortevio.mistakequestion.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dortevio.knowledge.R;

public class CustomDialog extends Dialog {

    private View.OnClickListener dismissClickListener;

    public CustomDialog(@NonNull Context context,View.OnClickListener dismissClickListener) {
        super(context, R.style.MistakeQuestion_Dialog);
        this.dismissClickListener = dismissClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.noah_mistakequestion_custom_dialog_layout);

        ImageView dialog_dismiass = findViewById(R.id.dialog_dismiss);

        // Clicking the icon only calls the caller's listener; the dialog does not dismiss itself,
        // so closing is left to that listener.
        dialog_dismiass.setOnClickListener(dismissClickListener);
    }

    /**
     * 禁止返回键
     */
    public void setCanotBackPress(){
        // Replaces any key listener set earlier.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed. Its key-down and all other keys return
                // false and go on to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }
}
