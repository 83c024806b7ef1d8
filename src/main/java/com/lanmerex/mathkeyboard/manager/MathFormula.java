package com.lanmerex.mathkeyboard.manager;

/**
 * The structures the formula editor can insert (MathFormulaFactory builds their views); UnKnow
 * marks a key that is no structure.
 */
public enum MathFormula {
    Fraction, Sqrt, Sqrt2, Power, Power2, PowerX2, Power10, Sine, Cosine, Tangent, PIR2,
    Equation, Equation_3, AbsoluteValue, SubScript, SubScript2, SubScriptX1, SubScriptX2,
    Angle, Circ, Minute, Second, Sum, Dot, Overline, Overrightarrow, Perp, Arc,
    OversetUnderset, Overset, Underrightarrow, Xrightarrow, OversetRightleftharpoons,
    OversetUndersetRightleftharpoons, UnKnow
}
