/*
 * Wraps a single loading Dialog that shows one of two animated layouts. The dialog is reused
 * across calls while the requested type stays the same and rebuilt when the type changes.
 * showLoading is the only method that creates the dialog; the others act on it only when it exists
 * and otherwise do nothing.
 */
package com.dortevio.mistakenote.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.view.LoadingView;
import com.dortevio.progress.loading.LoadingRenderer;
import com.dortevio.progress.loading.circle.rotate.WhorlLoadingRenderer;

public class LoadingDialog {

    public static final int TYPE_WHOR = 0;
    public static final int TYPE_ELECTRICFAN = 1;

    private Dialog dialog;
    private int type;

    /**
     * Does nothing for a non-Activity context or a finishing Activity. Example: a dialog created
     * for TYPE_WHOR and then requested with TYPE_ELECTRICFAN is dismissed and replaced, while a
     * request for the same type shows the existing dialog again.
     */
    public void showLoading(Context context, int type) {

        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }

        if (dialog != null) {
            if (this.type != type) {
                dialog.dismiss();
                dialog.cancel();
                dialog = createDialog(context, type);
            }
        } else {
            dialog = createDialog(context, type);
        }

        dialog.show();
        // type is recorded after showing, so it names the layout of the current dialog.
        this.type = type;
    }

    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog createDialog(Context context, int type) {

        Dialog dialog = new Dialog(context, R.style.loadingdialog);
        View view = null;
        // Only TYPE_WHOR selects the whorl layout; any other value falls back to the electric-fan
        // layout.
        if (type == TYPE_WHOR) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_loading_whor, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_loading_electricfan, null);
        }

        LoadingView lv = (LoadingView) view.findViewById(R.id.loadingView);
        LoadingRenderer lr = lv.getLoadingRenderer();
        // The renderer is reconfigured only when the layout's view uses a whorl renderer.
        if (lr instanceof WhorlLoadingRenderer) {
            WhorlLoadingRenderer wr = (WhorlLoadingRenderer) lr;
            WhorlLoadingRenderer.Builder builder = new WhorlLoadingRenderer.Builder(context);
            builder.setCenterRadius(24);
            builder.setStrokeWidth(2);
            wr.apply(builder);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, lp);
        // Touches outside do not close the loading dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The listener attaches to the current dialog only; a dialog recreated by a type change does
     * not get it.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

}
