/*
 * Maps a LaTeX command name, "frac" or "sqrt", to its MathFormula value; any other name yields
 * null.
 */
package com.lanmerex.mathkeyboard.manager;

public class Latex2View {

    public static MathFormula getFormulaType(String latex_key) {
        if (latex_key.equals("frac")) {
            return MathFormula.Fraction;
        } else if (latex_key.equals("sqrt")) {
            return MathFormula.Sqrt;
        }
        return null;
    }
}
