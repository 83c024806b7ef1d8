package com.lanmerex.mathkeyboard.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lanmerex.mathkeyboard.widget.CaretView;
import com.lanmerex.mathkeyboard.widget.EditView;
import com.lanmerex.mathkeyboard.widget.FormulaView;

/**
 * The caret of the formula editor: which slot (EditView) it stands in and before which item.
 * Inserting and deleting happen at the caret; the confirm button reads Clear (close) while the
 * formula is empty.
 */
public class ViewAssembleManager {
    /** Label of the confirm button while there is nothing to send: a tap closes the editor. */
    public static final String Clear = "关闭";
    /** Label of the confirm button once a formula is typed: a tap sends it. */
    public static final String Confirm = "确定";

    private static ViewAssembleManager instance;
    private EditView focus;
    private int index;
    private CaretView caret;
    private IEventList eventList;

    public interface IEventList {
        void hide();
    }

    public static synchronized ViewAssembleManager getInstance() {
        if (instance == null) {
            instance = new ViewAssembleManager();
        }
        return instance;
    }

    public void setEvetntList(IEventList eventList) {
        this.eventList = eventList;
    }

    public EditView getFocus() {
        return focus;
    }

    /**
     * Puts the caret into slot before its item at index (its item count = at the end).
     */
    public void setFocus(EditView slot, int index) {
        if (slot == null) {
            return;
        }
        if (caret == null || caret.getContext() != slot.getContext()) {
            caret = new CaretView(slot.getContext());
        }
        removeCaret();
        focus = slot;
        this.index = Math.max(0, Math.min(index, slot.getItemCount()));
        int h = (int) (slot.getTextSizePx() * 1.1f);
        caret.setLayoutParams(new ViewGroup.LayoutParams(Math.max(2, (int) (slot.getResources().getDisplayMetrics().density * 1.5f)), h));
        slot.addView(caret, childIndex(slot, this.index));
        refresh();
    }

    private void removeCaret() {
        if (caret != null && caret.getParent() instanceof ViewGroup) {
            ((ViewGroup) caret.getParent()).removeView(caret);
        }
    }

    /** Child position of the item position, the caret not counted. */
    private int childIndex(EditView slot, int itemIndex) {
        int item = 0;
        for (int i = 0; i < slot.getChildCount(); i++) {
            if (slot.getChildAt(i) instanceof CaretView) {
                continue;
            }
            if (item == itemIndex) {
                return i;
            }
            item++;
        }
        return slot.getChildCount();
    }

    /**
     * Inserts an item at the caret; the caret moves into its first slot, or after it.
     */
    public void insert(FormulaView view) {
        if (focus == null || view == null) {
            return;
        }
        EditView slot = focus;
        removeCaret();
        slot.addView(view, childIndex(slot, index));
        index++;
        EditView first = view.getFirstSlot();
        if (first != null) {
            setFocus(first, 0);
        } else {
            setFocus(slot, index);
        }
    }

    /**
     * Deletes before the caret: the item there; in an empty slot, the structure holding it; with
     * nothing at all to delete, the editor is closed.
     */
    public void deleteBack() {
        if (focus == null) {
            return;
        }
        EditView slot = focus;
        if (index > 0) {
            removeCaret();
            slot.removeViewAt(childIndex(slot, index - 1));
            setFocus(slot, index - 1);
            return;
        }
        FormulaView owner = slot.getOwner();
        if (owner != null) {
            EditView parent = parentSlot(owner);
            if (parent != null) {
                int ownerIndex = itemIndexOf(parent, owner);
                boolean empty = true;
                for (EditView s : owner.getSlots()) {
                    empty &= s.isEmpty();
                }
                if (empty) {
                    removeCaret();
                    parent.removeView(owner);
                    setFocus(parent, ownerIndex);
                } else {
                    setFocus(parent, ownerIndex);
                }
            }
        } else if (slot.isEmpty() && eventList != null) {
            eventList.hide();
        }
    }

    private static EditView parentSlot(View view) {
        View p = (View) view.getParent();
        while (p != null && !(p instanceof EditView)) {
            p = p.getParent() instanceof View ? (View) p.getParent() : null;
        }
        return (EditView) p;
    }

    private static int itemIndexOf(EditView slot, View item) {
        int n = 0;
        for (int i = 0; i < slot.getChildCount(); i++) {
            View child = slot.getChildAt(i);
            if (child == item) {
                return n;
            }
            if (!(child instanceof CaretView)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Redraws empty-slot boxes, sets the confirm label and keeps the caret in sight.
     */
    void refresh() {
        EditView root = LateXConfig.getInstance().getEditRoot();
        if (root != null) {
            refreshBoxes(root);
            TextView confirm = LateXConfig.getInstance().getConfirmView();
            if (confirm != null) {
                confirm.setText(root.isEmpty() ? Clear : Confirm);
            }
        }
        final HorizontalScrollView hsv = LateXConfig.getInstance().getHsvLatex();
        if (hsv != null && caret != null) {
            hsv.post(() -> {
                int[] c = new int[2];
                int[] h = new int[2];
                caret.getLocationInWindow(c);
                hsv.getLocationInWindow(h);
                int x = c[0] - h[0];
                if (x < 0 || x > hsv.getWidth()) {
                    hsv.smoothScrollBy(x - hsv.getWidth() / 2, 0);
                }
            });
        }
    }

    private void refreshBoxes(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                refreshBoxes((ViewGroup) child);
            }
        }
        if (group instanceof EditView) {
            ((EditView) group).updateEmptyBox();
        }
    }

    /**
     * The LaTeX of the whole formula; fails when nothing is typed.
     */
    public ConvertResult toLatexString() {
        EditView root = LateXConfig.getInstance().getEditRoot();
        if (root == null || root.isEmpty()) {
            return new ConvertResult(false, "empty");
        }
        return new ConvertResult(true, root.toLatex());
    }

    /**
     * Forgets the caret (the editor is closed).
     */
    public void release() {
        removeCaret();
        focus = null;
        index = 0;
    }
}
