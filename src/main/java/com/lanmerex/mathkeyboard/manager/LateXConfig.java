package com.lanmerex.mathkeyboard.manager;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lanmerex.mathkeyboard.widget.EditView;

/**
 * The views of the open formula editor: the root slot, the scroll view around it, the confirm
 * button and the editor's root view.
 */
public class LateXConfig {
    private static LateXConfig instance;
    private EditView editRoot;
    private HorizontalScrollView hsvLatex;
    private TextView confirmView;
    private View rl_root;

    public static synchronized LateXConfig getInstance() {
        if (instance == null) {
            instance = new LateXConfig();
        }
        return instance;
    }

    /**
     * Binds the root slot (the caret goes to its end) and the scroll view holding it.
     */
    public void setEditRoot(EditView editRoot, HorizontalScrollView hsvLatex) {
        this.editRoot = editRoot;
        this.hsvLatex = hsvLatex;
        if (editRoot != null) {
            ViewAssembleManager.getInstance().setFocus(editRoot, editRoot.getItemCount());
        }
    }

    public EditView getEditRoot() {
        return editRoot;
    }

    public void setHsvLatex(HorizontalScrollView hsvLatex) {
        this.hsvLatex = hsvLatex;
    }

    public HorizontalScrollView getHsvLatex() {
        return hsvLatex;
    }

    public void setConfirmView(TextView confirmView) {
        this.confirmView = confirmView;
        if (confirmView != null && editRoot != null) {
            confirmView.setText(editRoot.isEmpty() ? ViewAssembleManager.Clear : ViewAssembleManager.Confirm);
        }
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    public void setRl_root(View rl_root) {
        this.rl_root = rl_root;
    }

    /**
     * Empties the formula and lets go of the root slot.
     */
    public void clear() {
        if (editRoot != null) {
            editRoot.removeAllViews();
            editRoot.updateEmptyBox();
        }
        editRoot = null;
    }
}
