/*
 * Flattens LaTeX inside answer text into plain strings so that answers can be compared as text.
 * forms collects up to three distinct variants: tags stripped, formulas flattened with superscript
 * digits, and formulas flattened with caret powers. replaceLatex cuts out each <latex>…</latex>
 * pair and passes its inner text to latexToPlain. latexToPlain reapplies the regex rewrites until
 * a pass changes nothing, then maps SYMBOLS and finishes the powers.
 */
package com.dortevio.noah_exam.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brings fill-in answers that hold {@code <latex>} pieces to plain forms that FillAnswerMatcher can
 * compare as text: "<latex>\frac{1}{2}</latex>" gives "1/2", "<latex>x^{2}</latex>" gives "x²" and
 * "x^2".
 */
public class LatexCompareUtil {
    /**
     * Each group excludes braces, so only innermost constructs match and the loop in latexToPlain
     * unwraps nesting outward: \frac{\sqrt{4}}{2} first becomes \frac{√4}{2}, then √4/2.
     */
    private static final Pattern FRAC = Pattern.compile("\\\\[dt]?frac\\s*\\{([^{}]*)\\}\\s*\\{([^{}]*)\\}");
    private static final Pattern SQRT_N = Pattern.compile("\\\\sqrt\\s*\\[([^\\]]*)\\]\\s*\\{([^{}]*)\\}");
    private static final Pattern SQRT = Pattern.compile("\\\\sqrt\\s*\\{([^{}]*)\\}");
    private static final Pattern SUP = Pattern.compile("\\^\\s*\\{([^{}]*)\\}");
    private static final Pattern SUB = Pattern.compile("_\\s*\\{([^{}]*)\\}");
    private static final Pattern TEXT = Pattern.compile("\\\\(?:text|textrm|mathrm|rm)\\s*\\{([^{}]*)\\}");
    /**
     * Character i is the superscript form of digit i, looked up by c - '0' in toSuperscript.
     */
    private static final String SUPERSCRIPTS = "⁰¹²³⁴⁵⁶⁷⁸⁹";

    /**
     * These are replaced in array order with plain String.replace, so longer names must come
     * before their prefixes: \left and \leq precede \le, otherwise \left would turn into ≤ft.
     */
    private static final String[][] SYMBOLS = {
            {"\\times", "×"}, {"\\div", "÷"}, {"\\cdot", "·"}, {"\\pm", "±"}, {"\\mp", "∓"},
            {"\\left", ""}, {"\\right", ""},
            {"\\leq", "≤"}, {"\\geq", "≥"}, {"\\le", "≤"}, {"\\ge", "≥"}, {"\\neq", "≠"}, {"\\ne", "≠"},
            {"\\approx", "≈"}, {"\\infty", "∞"}, {"\\pi", "π"}, {"\\alpha", "α"}, {"\\beta", "β"},
            {"\\gamma", "γ"}, {"\\theta", "θ"}, {"\\angle", "∠"}, {"\\triangle", "△"}, {"\\perp", "⊥"},
            {"\\parallel", "∥"}, {"\\because", "∵"}, {"\\therefore", "∴"}, {"\\circ", "°"},
            {"\\degree", "°"}, {"\\%", "%"}, {"\\,", ""}, {"\\;", ""},
            {"\\!", ""}, {"\\ ", ""}
    };

    /**
     * Forms of a standard answer (one of the 0x04-separated choices): the text without the latex
     * tags, and the text with each formula written out plainly.
     */
    public static List<String> dealLatexStandardAnswer(String answer) {
        return forms(answer);
    }

    /**
     * Forms of the user's input, as for the standard answer.
     */
    public static List<String> dealLatexInputAnswer(String input) {
        return forms(input);
    }

    /**
     * The user's input with each formula written out plainly.
     */
    public static String dealLatexInputAnswer2(String input) {
        // Null gives an empty string here, whereas forms gives an empty list.
        if (input == null) {
            return "";
        }
        return replaceLatex(input, false);
    }

    private static List<String> forms(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        // addOnce keeps first-seen order and drops repeats, so text without formulas, such as
        // "abc", yields just ["abc"].
        addOnce(list, text.replace("<latex>", "").replace("</latex>", ""));
        addOnce(list, replaceLatex(text, false));
        addOnce(list, replaceLatex(text, true));
        return list;
    }

    private static void addOnce(List<String> list, String s) {
        if (!list.contains(s)) {
            list.add(s);
        }
    }

    /**
     * Rewrites every {@code <latex>...</latex>} piece of text as plain text.
     */
    private static String replaceLatex(String text, boolean caretPowers) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int pos = text.indexOf("<latex>");
        while (pos >= 0) {
            int end = text.indexOf("</latex>", pos);
            // An opening tag with no closing tag ends the scan; the remainder, tag included, is
            // copied unchanged below.
            if (end < 0) {
                break;
            }
            sb.append(text, from, pos);
            // 7 and 8 are the lengths of "<latex>" and "</latex>".
            sb.append(latexToPlain(text.substring(pos + 7, end), caretPowers));
            from = end + 8;
            pos = text.indexOf("<latex>", from);
        }
        sb.append(text.substring(from));
        return sb.toString();
    }

    /**
     * Plain text of one formula. Powers of digits become superscript digits, or stay as "^n" when
     * caretPowers is set.
     */
    static String latexToPlain(String latex, boolean caretPowers) {
        String s = latex;
        String before;
        // This repeats until a full pass leaves the string unchanged, because each pass reaches
        // only the innermost brace level.
        do {
            before = s;
            s = replaceAll(TEXT, s, "$1");
            s = replaceAll(FRAC, s, "$1/$2");
            s = replaceAll(SQRT_N, s, "$1√$2");
            s = replaceAll(SQRT, s, "√$1");
            // Subscripts lose their marker: x_{1} becomes x1.
            s = replaceAll(SUB, s, "$1");
            s = replacePowers(s, caretPowers);
        } while (!s.equals(before));
        // This runs before SYMBOLS so that 90^\circ becomes 90° rather than 90^°.
        s = s.replace("^\\circ", "°");
        for (String[] symbol : SYMBOLS) {
            s = s.replace(symbol[0], symbol[1]);
        }
        s = replacePowers(s, caretPowers);
        if (!caretPowers) {
            // Bare one-digit powers such as x^2 get superscripts only in this mode; x^23 gives x²3
            // because only one digit is taken.
            Matcher single = Pattern.compile("\\^(\\d)").matcher(s);
            StringBuffer sb = new StringBuffer();
            while (single.find()) {
                single.appendReplacement(sb, Matcher.quoteReplacement(toSuperscript(single.group(1))));
            }
            single.appendTail(sb);
            s = sb.toString();
        }
        // Leftover braces and all spaces are removed, so x + 1 and x+1 compare equal.
        return s.replace("{", "").replace("}", "").replace(" ", "");
    }

    private static String replaceAll(Pattern pattern, String s, String replacement) {
        return pattern.matcher(s).replaceAll(replacement);
    }

    private static String replacePowers(String s, boolean caretPowers) {
        Matcher matcher = SUP.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String power = matcher.group(1);
            // ^{10} gives ¹⁰, or ^10 in caret mode; quoteReplacement keeps any $ or backslash in
            // the power literal.
            String rep = caretPowers ? "^" + power : toSuperscript(power);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Digits become superscript digits; anything else is kept as "^(...)".
     */
    private static String toSuperscript(String power) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < power.length(); i++) {
            char c = power.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(SUPERSCRIPTS.charAt(c - '0'));
            } else {
                // A single non-digit keeps the whole power with a caret, so ^{2n} gives ^2n; an
                // empty power gives an empty string.
                return "^" + power;
            }
        }
        return sb.toString();
    }
}
