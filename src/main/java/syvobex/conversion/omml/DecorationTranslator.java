package syvobex.conversion.omml;

import common.base.util.StringUtil;
import syvobex.conversion.latex.LatexConverter;
import syvobex.mathml.node.Box2;
import syvobex.mathml.node.Underscript;

import java.util.List;

/**
 * Converts enclosed content ({@link Underscript}) to LaTeX.
 */
public final class DecorationTranslator extends ConverterBase
{
  /**
   * The first notation decides: box and roundedbox give \boxed, strikes give cancel, top gives
   * overline, bottom gives underline; other notations keep the content alone.
   * @param node The node.
   * @param isSemantic Flag indicating whether the visual or semantic style is to be generated.
   * @return A LaTeX string.
   */
  public static String toLatex(Underscript node, boolean isSemantic)
  {
    StringBuffer content = new StringBuffer("");
    List children = node.children;
    for (int i = 0; i < children.size(); i++)
      content.append(LatexConverter.toLatex((Box2) children.get(i), isSemantic));
    String latex = StringUtil.normalize(content.toString());
    String notation = node.notation == null ? "" : StringUtil.normalize(node.notation);
    if (notation.indexOf(' ') > 0)
      notation = notation.substring(0, notation.indexOf(' '));
    if (notation.equals("box") || notation.equals("roundedbox") || notation.equals("circle"))
      return " \\boxed{" + latex + "}";
    if (notation.endsWith("strike"))
      return " \\cancel{" + latex + "}";
    if (notation.equals("top"))
      return " \\overline{" + latex + "}";
    if (notation.equals("bottom"))
      return " \\underline{" + latex + "}";
    return " " + latex + " ";
  }
}
