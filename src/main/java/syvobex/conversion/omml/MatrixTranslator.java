package syvobex.conversion.omml;

import syvobex.conversion.latex.LatexConverter;
import syvobex.mathml.node.Box2;
import syvobex.mathml.node.Stack2;

import java.util.List;

/**
 * Converts a table row ({@link Stack2}) to LaTeX.
 */
public final class MatrixTranslator extends ConverterBase
{
  /**
   * @param row The row node; its children are the cells.
   * @param isSemantic Flag indicating whether the visual or semantic style is to be generated.
   * @return The cells' LaTeX separated by "&amp;".
   */
  public static String toLatex(Stack2 row, boolean isSemantic)
  {
    StringBuffer result = new StringBuffer("");
    List cells = row.children;
    for (int i = 0; i < cells.size(); i++)
    {
      if (i > 0)
        result.append(" & ");
      result.append(LatexConverter.toLatex((Box2) cells.get(i), isSemantic).trim());
    }
    return result.toString();
  }
}
