package syvobex.conversion.omml;

import common.base.util.StringUtil;
import syvobex.conversion.latex.LatexConverter;
import syvobex.mathml.node.Table2;

/**
 * Converts a base with an underscript ({@link Table2}) to LaTeX.
 */
public final class TableTranslator extends ConverterBase
{
  /**
   * An under brace or a low line under the base wraps it (under brace or underline command); any other
   * underscript is written as a subscript, with \limits for operators that take them.
   * @param node The node.
   * @param isSemantic Flag indicating whether the visual or semantic style is to be generated.
   * @return A LaTeX string.
   */
  public static String toLatex(Table2 node, boolean isSemantic)
  {
    String base = LatexConverter.applyLimits(StringUtil.normalize(
        LatexConverter.toLatex(node.base, isSemantic)), node.base, true);
    String under = StringUtil.normalize(LatexConverter.toLatex(node.subscript, isSemantic));
    if ("\\UnderBrace".equals(under) || "\\underbrace".equals(under) || "\u23DF".equals(under))
      return " \\underbrace{" + base + "}";
    if ("\\lowbar".equals(under) || "\\UnderBar".equals(under) || "_".equals(under))
      return " \\underline{" + base + "}";
    if (under.equals(""))
      return base;
    return " " + LatexConverter.wrapArgument(base, node.base) + "_"
           + LatexConverter.wrapArgument(under, node.subscript) + " ";
  }
}
