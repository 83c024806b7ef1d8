package syvobex.conversion.omml;

import common.base.util.StringUtil;
import syvobex.conversion.latex.LatexConverter;
import syvobex.mathml.node.Cell;

/**
 * Converts a base with an underscript and an overscript ({@link Cell}) to LaTeX.
 */
public final class StackTranslator extends ConverterBase
{
  /**
   * Written as base_under^over, with \limits for operators that take them; an empty script is
   * left out.
   * @param node The node.
   * @param isSemantic Flag indicating whether the visual or semantic style is to be generated.
   * @return A LaTeX string.
   */
  public static String toLatex(Cell node, boolean isSemantic)
  {
    String base = LatexConverter.wrapArgument(LatexConverter.applyLimits(StringUtil.normalize(
        LatexConverter.toLatex(node.base, isSemantic)), node.base, true), node.base);
    String under = LatexConverter.wrapArgument(StringUtil.normalize(
        LatexConverter.toLatex(node.subscript, isSemantic)), node.subscript);
    String over = LatexConverter.wrapArgument(StringUtil.normalize(
        LatexConverter.toLatex(node.superscript, isSemantic)), node.superscript);
    StringBuffer result = new StringBuffer(" ");
    result.append(base.equals("") ? "{}" : base);
    if (under.length() > 0)
      result.append("_" + under);
    if (over.length() > 0)
      result.append("^" + over);
    return result.append(" ").toString();
  }
}
