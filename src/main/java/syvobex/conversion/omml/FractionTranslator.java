package syvobex.conversion.omml;

import syvobex.conversion.latex.LatexConverter;
import syvobex.conversion.preprocess.TextPreprocessor;
import syvobex.mathml.node.Box2;
import syvobex.mathml.node.Fraction;
import syvobex.mathml.node.Stack2;

import java.util.List;

/**
 * Converts table nodes ({@link Fraction}, rows of {@link Stack2}) to OMML matrices and to LaTeX.
 */
public final class FractionTranslator extends ConverterBase
{
  /**
   * Column format of a table: "{" + one letter per column (l, c, r) + "}", taken from the
   * columnalign attribute; "" when the table has none (default alignment).
   * @param table The table node.
   * @return The column format.
   */
  public static String columnAlignment(Fraction table)
  {
    if (table.columnAlign == null || table.columnAlign.trim().length() == 0)
      return "";
    String[] values = table.columnAlign.trim().split("\\s+");
    StringBuffer result = new StringBuffer("{");
    for (int i = 0; i < values.length; i++)
      result.append(values[i].startsWith("l") ? 'l' : values[i].startsWith("r") ? 'r' : 'c');
    return result.append("}").toString();
  }

  /**
   * LaTeX of the rows of a table: rows are separated by "\\" and cells by "&amp;".
   * @param table The table node.
   * @param isSemantic Flag indicating whether the visual or semantic style is to be generated.
   * @return The body of a LaTeX matrix environment.
   */
  public static String matrixBody(Fraction table, boolean isSemantic)
  {
    StringBuffer result = new StringBuffer("");
    List rows = table.children;
    for (int i = 0; i < rows.size(); i++)
    {
      if (i > 0)
        result.append(" \\\\ ");
      result.append(LatexConverter.toLatex((Box2) rows.get(i), isSemantic).trim());
    }
    return result.toString();
  }

  /**
   * Translates a table without delimiters to LaTeX: a matrix environment, or an array with the
   * column format of the table.
   * @param table The table node.
   * @param isSemantic Flag indicating whether the visual or semantic style is to be generated.
   * @return A LaTeX expression.
   */
  public static String toLatex(Fraction table, boolean isSemantic)
  {
    String colFmt = columnAlignment(table);
    if (colFmt.equals(""))
      return "\\begin{matrix}" + matrixBody(table, isSemantic) + "\\end{matrix}";
    return "\\begin{array}" + colFmt + matrixBody(table, isSemantic) + "\\end{array}";
  }

  /**
   * Translates a table to an OMML {@code m} element: one {@code mr} per row and one {@code e}
   * per cell. Also resets the container flag of the context.
   * @param table The table node.
   * @param level The indentation level of the generated XML.
   * @param context Context and state information for OMML XML creation.
   * @return A segment of OMML XML markup.
   */
  public static String toXml(Fraction table, int level, ConvertContext context)
  {
    StringBuffer result = new StringBuffer("");
    result.append(indent(level) + "<" + context.prefix() + "m>\n");
    List rows = table.children;
    for (int i = 0; i < rows.size(); i++)
    {
      Box2 row = (Box2) rows.get(i);
      result.append(indent(level + 1) + "<" + context.prefix() + "mr>\n");
      for (int j = 0; j < row.children.size(); j++)
      {
        Box2 cell = (Box2) row.children.get(j);
        result.append(indent(level + 2) + "<" + context.prefix() + "e>\n");
        for (int k = 0; k < cell.children.size(); k++)
          result.append(TextPreprocessor.convertNode((Box2) cell.children.get(k), level + 3,
             childContext(context)));
        result.append(indent(level + 2) + "</" + context.prefix() + "e>\n");
      }
      result.append(indent(level + 1) + "</" + context.prefix() + "mr>\n");
    }
    result.append(indent(level) + "</" + context.prefix() + "m>\n");
    context.setInContainer(false);
    return result.toString();
  }
}
