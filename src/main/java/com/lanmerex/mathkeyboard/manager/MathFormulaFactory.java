/*
 * Turns a MathFormula value into the matching FormulaView widget, passing the caller's Context and
 * nesting level through to each constructor. Several values share one widget class and differ only
 * in fixed arguments: PowerView gets a base text and a number, SCTView a function name,
 * SuperiorView a mark, SubScriptView a base and a subscript. Values with no branch give null. A
 * second overload builds a SimpleSymbolView from a raw LaTeX string instead.
 */
package com.lanmerex.mathkeyboard.manager;

import android.content.Context;
import android.util.Log;

import com.lanmerex.mathkeyboard.widget.AbsoluteValueView;
import com.lanmerex.mathkeyboard.widget.AngleView;
import com.lanmerex.mathkeyboard.widget.ArcView;
import com.lanmerex.mathkeyboard.widget.DotView;
import com.lanmerex.mathkeyboard.widget.Equation3View;
import com.lanmerex.mathkeyboard.widget.EquationView;
import com.lanmerex.mathkeyboard.widget.FormulaView;
import com.lanmerex.mathkeyboard.widget.FractionView;
import com.lanmerex.mathkeyboard.widget.OverlineView;
import com.lanmerex.mathkeyboard.widget.OverrightarrowView;
import com.lanmerex.mathkeyboard.widget.OversetRightleftharpoonsView;
import com.lanmerex.mathkeyboard.widget.OversetUndersetRightleftharpoonsView;
import com.lanmerex.mathkeyboard.widget.OversetUndersetView;
import com.lanmerex.mathkeyboard.widget.OversetView;
import com.lanmerex.mathkeyboard.widget.PerpView;
import com.lanmerex.mathkeyboard.widget.Power10View;
import com.lanmerex.mathkeyboard.widget.PowerView;
import com.lanmerex.mathkeyboard.widget.SCTView;
import com.lanmerex.mathkeyboard.widget.SimpleSymbolView;
import com.lanmerex.mathkeyboard.widget.Sqrt2View;
import com.lanmerex.mathkeyboard.widget.SqrtView;
import com.lanmerex.mathkeyboard.widget.SubScript2View;
import com.lanmerex.mathkeyboard.widget.SubScriptView;
import com.lanmerex.mathkeyboard.widget.SumView;
import com.lanmerex.mathkeyboard.widget.SuperiorView;
import com.lanmerex.mathkeyboard.widget.UnderrightarrowView;
import com.lanmerex.mathkeyboard.widget.XrightarrowView;

public class MathFormulaFactory {

    /**
     * Checks each value in turn by calling equals on the argument, so a null intent throws
     * NullPointerException before any branch is tried; the first match wins and each call returns
     * a new widget.
     */
    public FormulaView newInstance(Context context, MathFormula intent, int level) {
        Log.v("Noah---t", "newInstance=" + intent);
        if (intent.equals(MathFormula.Fraction)) {// 分数
            return new FractionView(context, level);
        } else if (intent.equals(MathFormula.Sqrt)) {// 根式
            return new SqrtView(context, level);
        } else if (intent.equals(MathFormula.Sqrt2)) {// 根式
            return new Sqrt2View(context, level);
        } else if (intent.equals(MathFormula.Power)) {// 乘方
            // Power and Power2 both leave the base null and differ only in the last argument, 0
            // versus 2; PowerX2 below fixes the base to "x".
            return new PowerView(context, level, null, 0);
        } else if (intent.equals(MathFormula.Power2)) {// 乘方
            return new PowerView(context, level, null, 2);
        } else if (intent.equals(MathFormula.PowerX2)) {// 乘方
            return new PowerView(context, level, "x", 2);
        } else if (intent.equals(MathFormula.Power10)) {// 乘方
            return new Power10View(context, level);
        } else if (intent.equals(MathFormula.Sine)) {// 正弦
            // The three trigonometric values share SCTView; only the function name passed in
            // changes.
            return new SCTView(context, level, "sin");
        } else if (intent.equals(MathFormula.Cosine)) {// 余弦
            return new SCTView(context, level, "cos");
        } else if (intent.equals(MathFormula.Tangent)) {// 正切
            return new SCTView(context, level, "tan");
        } else if (intent.equals(MathFormula.PIR2)) {// 面积公式
            // The area formula reuses PowerView with base "πr" and 2 rather than having its own
            // class.
            return new PowerView(context, level, "πr", 2);
        } else if (intent.equals(MathFormula.Equation)) {// 方程式
            return new EquationView(context, level);
        } else if (intent.equals(MathFormula.Equation_3)) {// 三元方程式
            return new Equation3View(context, level);
        } else if (intent.equals(MathFormula.AbsoluteValue)) {// 绝对值
            return new AbsoluteValueView(context, level);
        } else if (intent.equals(MathFormula.SubScript)) {// 下脚标
            // SubScript passes a null base and subscript, while SubScriptX1 and SubScriptX2
            // prefill "x" with "1" or "2"; SubScript2 uses a separate class with the same null
            // arguments.
            return new SubScriptView(context, level, null, null);
        } else if (intent.equals(MathFormula.SubScript2)) {// 下脚标
            return new SubScript2View(context, level, null, null);
        } else if (intent.equals(MathFormula.SubScriptX1)) {// 下脚标
            return new SubScriptView(context, level, "x", "1");
        } else if (intent.equals(MathFormula.SubScriptX2)) {// 下脚标
            return new SubScriptView(context, level, "x", "2");
        } else if (intent.equals(MathFormula.Angle)) {// 角度
            return new AngleView(context, level);
        } else if (intent.equals(MathFormula.Circ)) {// 角度单位
            // Degree, minute and second all use SuperiorView; the second mark is two apostrophes,
            // not a single double-quote character.
            return new SuperiorView(context, level, "°");
        } else if (intent.equals(MathFormula.Minute)) {// 角度单位，分
            return new SuperiorView(context, level, "'");
        } else if (intent.equals(MathFormula.Second)) {// 角度单位，秒
            return new SuperiorView(context, level, "''");
        } else if (intent.equals(MathFormula.Sum)) {// 求和
            return new SumView(context, level);
        } else if (intent.equals(MathFormula.Dot)) {// 点乘
            return new DotView(context, level);
        } else if (intent.equals(MathFormula.Overline)) {// 上划线
            return new OverlineView(context, level);
        } else if (intent.equals(MathFormula.Overrightarrow)) {// 向量
            return new OverrightarrowView(context, level);
        } else if (intent.equals(MathFormula.Perp)) {// 垂直于
            return new PerpView(context, level);
        } else if (intent.equals(MathFormula.Arc)) {// 弧
            return new ArcView(context, level);
        } else if (intent.equals(MathFormula.OversetUnderset)) {// 可逆反应
            return new OversetUndersetView(context, level);
        } else if (intent.equals(MathFormula.Overset)) {// 等量符号
            return new OversetView(context, level);
        } else if (intent.equals(MathFormula.Underrightarrow)) {// 沉淀箭头
            return new UnderrightarrowView(context, level);
        } else if (intent.equals(MathFormula.Xrightarrow)) {// xhv箭头
            return new XrightarrowView(context, level);
        } else if (intent.equals(MathFormula.OversetRightleftharpoons)) {// 等量符号
            return new OversetRightleftharpoonsView(context, level);
        } else if (intent.equals(MathFormula.OversetUndersetRightleftharpoons)) {// 可逆反应
            return new OversetUndersetRightleftharpoonsView(context, level);
        }
        // Reached for any value not listed above, so callers must handle a null widget.
        return null;
    }

    /**
     * Overload chosen by the String parameter; a call passing a bare null literal as the second
     * argument is ambiguous between the two and does not compile.
     */
    public SimpleSymbolView newInstance(Context context, String latex, int level) {
        // Returns null instead of building when either context or latex is null; level is passed
        // on unchecked.
        if (context == null || latex == null) {
            return null;
        }
        return new SimpleSymbolView(context, latex, level);
    }
}
