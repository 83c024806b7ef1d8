package syvobex.conversion.latex.mathml;

import syvobex.conversion.mathml.PrefixedNode;
import syvobex.style.FontStyle;

/**
 * A single character of LaTeX text (such as the base or the script next to a script sign). It
 * renders as "mn" for a digit, "mi" for a letter, "mo" for anything else, and "none" when empty.
 */
public class CharNode extends PrefixedNode {

    /**
     * @see syvobex.conversion.mathml.MathNode#render(int, FontStyle)
     */
    @Override
    public String render(int depth, FontStyle ctx) {
        String text = getText();
        if (text.length() == 0) {
            return indent(depth) + "<none/>\n";
        }
        char ch = text.charAt(0);
        String tag = Character.isDigit(ch) ? "mn" : Character.isLetter(ch) ? "mi" : "mo";
        return indent(depth) + "<" + tag + attributes(style, ctx) + ">" + text
                + "</" + tag + ">\n";
    }
}
