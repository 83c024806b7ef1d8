package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanmerex.mathkeyboard.manager.ViewAssembleManager;

/**
 * A slot of the formula editor: a row of items (symbols and structures) into which the caret
 * inserts. The editor's root is an EditView of level 0; each structure holds EditViews one level
 * deeper, drawn smaller. An empty slot shows a dashed box; a tap puts the caret into it.
 */
public class EditView extends LinearLayout {
    private static final float BASE_TEXT_SP = 26f;
    private int level;
    private FormulaView owner;

    public EditView(Context context) {
        this(context, (AttributeSet) null);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0);
    }

    public EditView(Context context, int level) {
        super(context);
        init(level);
    }

    private void init(int level) {
        this.level = level;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(2);
        setPadding(pad, pad, pad, pad);
        setMinimumWidth(dp(16));
        setMinimumHeight((int) (getTextSizePx() * 1.2f));
        updateEmptyBox();
    }

    public int getLevel() {
        return level;
    }

    public FormulaView getOwner() {
        return owner;
    }

    void setOwner(FormulaView owner) {
        this.owner = owner;
    }

    /**
     * Text size in pixels at this slot's level: each level is three quarters of the one above,
     * down to half.
     */
    public float getTextSizePx() {
        float scale = (float) Math.max(0.5, Math.pow(0.75, level));
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, BASE_TEXT_SP * scale, getResources().getDisplayMetrics());
    }

    int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Number of items, the caret not counted.
     */
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof CaretView)) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The LaTeX of the slot's items in order.
     */
    public String toLatex() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FormulaView) {
                String latex = ((FormulaView) child).toLatex();
                // A command followed by a letter needs a space between them (\alpha b).
                if (sb.length() > 0 && latex.length() > 0 && Character.isLetter(latex.charAt(0)) && endsWithCommand(sb)) {
                    sb.append(' ');
                }
                sb.append(latex);
            }
        }
        return sb.toString();
    }

    private static boolean endsWithCommand(StringBuilder sb) {
        int i = sb.length() - 1;
        while (i >= 0 && Character.isLetter(sb.charAt(i))) {
            i--;
        }
        return i >= 0 && i < sb.length() - 1 && sb.charAt(i) == '\\';
    }

    /**
     * Dashed box while the slot is empty.
     */
    public void updateEmptyBox() {
        if (isEmpty()) {
            GradientDrawable box = new GradientDrawable();
            box.setStroke(dp(1), 0xFF9E9E9E, dp(3), dp(2));
            box.setColor(0x00000000);
            setBackground(box);
        } else {
            setBackground(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The caret goes before the first item whose middle is right of the tap.
            int index = getItemCount();
            int item = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof CaretView) {
                    continue;
                }
                if (event.getX() < child.getLeft() + child.getWidth() / 2f) {
                    index = item;
                    break;
                }
                item++;
            }
            ViewAssembleManager.getInstance().setFocus(this, index);
            return true;
        }
        return true;
    }
}
