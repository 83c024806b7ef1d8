/*
 * Turns keyboard presses into edits of the formula. Each add method builds an item view through
 * the factory, at the level of the slot holding the caret, and hands it to the caret manager's
 * insert, which places it before the caret and moves the caret on. Deleting is passed straight to
 * the caret manager.
 */
package com.lanmerex.mathkeyboard.manager;

import android.content.Context;

import com.lanmerex.mathkeyboard.widget.EditView;
import com.lanmerex.mathkeyboard.widget.FormulaView;

/**
 * The editing actions of the keyboard on the formula editor: insert a structure or a symbol at
 * the caret, delete before it.
 */
public class Assembles {
    private static Assembles instance;
    private final MathFormulaFactory factory = new MathFormulaFactory();

    public static synchronized Assembles getInstants() {
        if (instance == null) {
            instance = new Assembles();
        }
        return instance;
    }

    public void addMathFormula(Context context, MathFormula mathFormula) {
        EditView focus = ViewAssembleManager.getInstance().getFocus();
        // Nothing is inserted when no slot has the caret or when the key maps to no structure.
        if (focus == null || mathFormula == null || mathFormula == MathFormula.UnKnow) {
            return;
        }
        FormulaView view = factory.newInstance(context, mathFormula, focus.getLevel());
        ViewAssembleManager.getInstance().insert(view);
    }

    public void addSimpleSymbol(Context context, String latex) {
        EditView focus = ViewAssembleManager.getInstance().getFocus();
        if (focus == null) {
            return;
        }
        ViewAssembleManager.getInstance().insert(factory.newInstance(context, latex, focus.getLevel()));
    }

    public void deleteMathFormula(Context context) {
        ViewAssembleManager.getInstance().deleteBack();
    }
}
