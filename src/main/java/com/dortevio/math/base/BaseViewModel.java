package com.dortevio.math.base;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.dortevio.math.ui.widget.WaitDialog;

import java.lang.ref.WeakReference;

/**
 * The context is held weakly, so this ViewModel does not keep an Activity alive after it is
 * destroyed.
 */
public class BaseViewModel<T extends IView> extends ViewModel {
    public WeakReference<Context> context;
    private WaitDialog prossDialog;
    protected T IView;

    public BaseViewModel() {

    }

    public Context getContext() {
        // Throws if setContext was never called, and returns null once the referent has been
        // collected.
        return context.get();
    }

    public void setContext(Context context) {
        if (this.context != null) {
            if (this.context.get() != context) {
                prossDialog = null;
            }
            this.context.clear();
            this.context = null;
        }
        this.context = new WeakReference<>(context);
    }

    public WaitDialog showWait() {
        // The dialog is built with whatever context is current at the first call. A later
        // setContext with a different context drops it so it is rebuilt here.
        if (prossDialog == null) {
            prossDialog = new WaitDialog(this.getContext());
            prossDialog.setNotDismiss();
        }
        // Guarded so repeated calls do not show the same dialog twice.
        if (!prossDialog.isShowing()) {
            prossDialog.show();
        }
        return prossDialog;
    }

    public void hideWait() {
        if (prossDialog != null) {
            prossDialog.dismiss();
        }
    }

    public void setIView(T IView) {
        this.IView = IView;
    }

    protected void viewCreate() {
    }

    protected void viewDestroy() {
        // Closes any open wait dialog and releases it so it does not outlive the view.
        hideWait();
        prossDialog = null;
    }
}
