package com.dortevio.math.base;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dortevio.math.R;

/**
 * Base of the app's dialogs: a plain Dialog with the app's transparent dialog style unless a
 * style is given.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.dialog_tran2);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
