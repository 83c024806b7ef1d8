/*
 * Same dialog as CustomDialog but with the mvp_Dialog style: a fixed layout whose close icon calls
 * the caller's listener, with an option to ignore the Back key.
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

public class DiagnosticCustomDialog extends Dialog {

    private View.OnClickListener dismissClickListener;

    public DiagnosticCustomDialog(@NonNull Context context,View.OnClickListener dismissClickListener) {
        // Only the style differs from CustomDialog; the layout and behaviour are the same.
        super(context, R.style.mvp_Dialog);
        this.dismissClickListener = dismissClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.noah_mistakequestion_custom_dialog_layout);

        ImageView dialog_dismiass = findViewById(R.id.dialog_dismiss);

        // The icon click goes only to the caller's listener, which is left to dismiss the dialog.
        dialog_dismiass.setOnClickListener(dismissClickListener);
    }

    /**
     * 禁止返回键
     */
    public void setCanotBackPress(){
        // Any key listener set earlier is replaced.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the Back key-up; Back key-down and every other key return false
                // and get the default handling.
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
