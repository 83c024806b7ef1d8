/*
 * Base DialogFragment that guards show against adding the same instance twice and passes failures
 * to an optional exception listener instead of throwing. Both show overloads end in the
 * transaction version, which returns the commit id or -1. Key events reaching onKey go to a
 * listener set by the caller.
 */
package com.dortevio.math.ui.widget;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class CommonDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    protected interface ExceptionListener {
        public void onExceptionHappen(Exception e);
    }

    private ExceptionListener mExceptionListener;
    protected DialogInterface.OnKeyListener mKeyListener;

    protected void setOnExceptionListener(ExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mKeyListener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        show(transaction, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Any of these states means the fragment is already attached or being removed, so it is
        // not added again; the caller hears of this only through the listener.
        if (isResumed() || isAdded() || isVisible() || isRemoving() || isDetached()) {
            if (mExceptionListener != null) {
                mExceptionListener.onExceptionHappen(new Exception("showDialog Failed"));
            }
        } else {
            try {
                // commitAllowingStateLoss lets the show go through even after the activity has
                // saved its state, where commit would throw.
                return transaction.add(this, tag).commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "showDialog Failed", e);
                e.printStackTrace();
                if (mExceptionListener != null) {
                    mExceptionListener.onExceptionHappen(e);
                }
            }
        }

        return -1;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (mKeyListener != null) {
            return mKeyListener.onKey(dialog, keyCode, event);
        }

        // With no listener the key event is not consumed.
        return false;
    }
}
