package syvobex.conversion.omml;

import common.text.util.StringUtil;
import syvobex.conversion.latex.LatexConverter;
import syvobex.conversion.preprocess.TextPreprocessor;
import syvobex.conversion.text.check.TextClassifier;
import syvobex.mathml.entity.EntityLookup;
import syvobex.mathml.entity.EntityTables;
import syvobex.mathml.node.Accent;
import syvobex.mathml.node.Attribute;
import syvobex.mathml.node.Box2;
import syvobex.mathml.node.Cell;
import syvobex.mathml.node.Enclosure;
import syvobex.mathml.node.Fenced;
import syvobex.mathml.node.Fraction;
import syvobex.mathml.node.Group;
import syvobex.mathml.node.MarkupBox;
import syvobex.mathml.node.Matrix2;
import syvobex.mathml.node.Nary;
import syvobex.mathml.node.Script;
import syvobex.mathml.node.Sequence;
import syvobex.mathml.node.Spacing;
import syvobex.mathml.node.SpacerBox;
import syvobex.mathml.node.Stack2;
import syvobex.mathml.node.SymbolBox2;
import syvobex.mathml.node.Table2;
import syvobex.mathml.node.TextBox;
import syvobex.mathml.node.Wrapper;
import syvobex.style.FontStyle;

import java.util.List;

/**
 * Converts MathML node trees ({@link Box2}) to OMML XML and to LaTeX.
 */
public class OmmlConverter extends ConverterBase
{
  /**
   * Extracts a specified cell from a matrix inside a fenced node.
   * @param matrixBody The fenced node holding the matrix.
   * @param cellIndex The row index of the cell.
   * @return The first child of the specified row.
   */
   private static Box2 matrixCell(Fenced matrixBody, int cellIndex)
   {
     // Casts without checks: the fenced node's first child must be a Fraction and each row a
     // Stack2. delimiterLatex makes sure each row has exactly one child before calling this.
     Fraction body =
                              (Fraction) matrixBody.children.get(0);
     return (Box2)
     ((Stack2)body.children.get(cellIndex)).children.get(0);
   }

  /**
   * Translates a subscript node to an OMML {@code sSub} element.
   * Also resets the container flag of the context.
   * @param subscript The subscript node to translate.
   * @param level The indentation level of the generated XML.
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return A segment of OMML XML markup.
   */
   public static String subscriptXml(Enclosure subscript,
                              int level, ConvertContext context)
   {
     StringBuffer text = new StringBuffer("");
     text.append(indent(level) + "<" + context.prefix() + "sSub>\n");
     text.append(indent(level + 1) + "<" + context.prefix()
                                      + "e>\n");
     text.append(TextPreprocessor.convertNode(subscript.base, level + 2,
            childContext(context)));
     text.append(indent(level + 1) + "</" + context.prefix() + "e>\n");
     text.append(indent(level + 1) + "<" + context.prefix()
                                      + "sub>\n");
     text.append(TextPreprocessor.convertNode(subscript.subscript, level + 2,
            childContext(context)));
     text.append(indent(level + 1) + "</" + context.prefix() + "sub>\n");
     text.append(indent(level) + "</" + context.prefix() + "sSub>\n");
     context.setInContainer(false);
     return text.toString();
   }

  /**
   * Translates a subscript node to a LaTeX string.
   * @param node The subscript node.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return A LaTeX string.
   */
   public static String subscriptLatex(Enclosure node, boolean isSemantic)
   {
     String body = LatexConverter.applyLimits(StringUtil.clean(
        LatexConverter.toLatex(node.base, isSemantic)), node.base, false);
     String subscript = StringUtil.clean(LatexConverter.toLatex(node.subscript,
        isSemantic));
     body = LatexConverter.wrapArgument(body, node.base);
     subscript = LatexConverter.wrapArgument(subscript, node.subscript);
     // An empty base would leave a bare "_", so the subscript is attached to an empty group "{}".
     if (body.equals(""))
     {
       body = "{}_" + subscript;
     }
     else if (subscript.equals(""))
       return body;
     else
       body = " " + body + "_" + subscript;
     // The leading and trailing spaces keep a command in the result from merging with neighbouring
     // letters. An empty subscript returns the base without them.
     return body + " ";
   }

  /**
   * Translates a subscript-superscript node to an OMML {@code sSubSup}
   * element.
   * Also resets the container flag of the context.
   * @param subsup The node to translate.
   * @param level The indentation level of the generated XML.
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return A segment of OMML XML markup.
   */
   public static String subSupXml(Wrapper subsup,
                             int level,
                             ConvertContext context)
   {
     int level1 = level + 1;
     int level2 = level + 2;
     StringBuffer result = new StringBuffer("");
     result.append(indent(level) + "<" + context.prefix() + "sSubSup>\n");
     result.append(indent(level1) + "<" + context.prefix()
                                       + "e>\n");
     result.append(TextPreprocessor.convertNode(subsup.base, level2,
            childContext(context)));
     result.append(indent(level1) + "</" + context.prefix() + "e>\n");
     result.append(indent(level1) + "<" + context.prefix()
                                       + "sub>\n");
     result.append(TextPreprocessor.convertNode(subsup.subscript, level2,
         childContext(context)));
     result.append(indent(level1) + "</" + context.prefix() + "sub>\n");
     result.append(indent(level1) + "<" + context.prefix()
                                       + "sup>\n");
     result.append(TextPreprocessor.convertNode(subsup.superscript, level2,
         scriptContext(context)));
     result.append(indent(level1) + "</" + context.prefix() + "sup>\n");
     result.append(indent(level) + "</" + context.prefix() + "sSubSup>\n");
     context.setInContainer(false);
     return result.toString();
   }

  /**
   * Translates a subscript-superscript node to a LaTeX string.
   * @param node The node to translate.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return A LaTeX string.
   */
   public static String subSupLatex(Wrapper node, boolean isSemantic)
   {
     String body = LatexConverter.wrapArgument(LatexConverter.applyLimits(StringUtil.clean(
        LatexConverter.toLatex(node.base, isSemantic)), node.base, false),
        node.base);
     String superscript = LatexConverter.wrapArgument(
        StringUtil.clean(LatexConverter.toLatex(node.superscript,
        isSemantic)), node.superscript);
     String subscript = LatexConverter.wrapArgument(
        StringUtil.clean(LatexConverter.toLatex(node.subscript,
        isSemantic)), node.subscript);
     // An empty base attaches the scripts to "{}". An empty script on one side is left out instead
     // of producing a bare "^" or "_".
     if (body.equals(""))
       body = "{}^" + superscript + "_" + subscript;
     else if (superscript.equals(""))
       body = " " + body + "_" + subscript;
     else if (subscript.equals(""))
       body = " " + body + "^" + superscript;
     else
       body = " " + body + "^" + superscript + "_" + subscript;
     return body + " ";
   }

  /**
   * Translates a superscript node to an OMML {@code sSup} element.
   * Also resets the container flag of the context.
   * @param superscript The superscript node to translate.
   * @param level The indentation level of the generated XML.
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return A segment of OMML XML markup.
   */
   public static String superscriptXml(Spacing superscript,
                                int level, ConvertContext context)
   {
     int level1 = level + 1;
     int level2 = level + 2;
     StringBuffer result = new StringBuffer("");
     result.append(indent(level) + "<" + context.prefix() + "sSup>\n");
     result.append(indent(level1) + "<" + context.prefix() + "sSupPr>\n");
     result.append(indent(level2) + "<" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level2) + "</" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level1) + "</" + context.prefix() + "sSupPr>\n");
     result.append(indent(level1) + "<" + context.prefix()
                                       + "e>\n");
     result.append(TextPreprocessor.convertNode(superscript.base, level2,
         childContext(context)));
     result.append(indent(level1) + "</" + context.prefix() + "e>\n");
     result.append(indent(level1) + "<" + context.prefix()
                                       + "sup>\n");
     result.append(TextPreprocessor.convertNode(superscript.superscript, level2,
         childContext(context)));
     result.append(indent(level1) + "</" + context.prefix() + "sup>\n");
     result.append(indent(level) + "</" + context.prefix() + "sSup>\n");
     context.setInContainer(false);
     return result.toString();
   }

  /**
   * Translates a superscript node to a LaTeX string.
   * @param node The superscript node.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return A LaTeX string.
   */
   public static String superscriptLatex(Spacing node, boolean isSemantic)
   {
     String body = LatexConverter.wrapArgument(LatexConverter.applyLimits(StringUtil.clean(
         LatexConverter.toLatex(node.base, isSemantic)),
         node.base, false),
         node.base);
     String superscript = LatexConverter.wrapArgument(
         StringUtil.clean(LatexConverter.toLatex(node.superscript,
         isSemantic)), node.superscript);
     // An empty base attaches the superscript to "{}". An empty superscript returns the base
     // unchanged and without padding.
     if (body.equals(""))
       body = " {}^" + superscript;
     else if (superscript.equals(""))
       return body;
     else
       body = " " + body + "^" + superscript;
     return body + " ";
   }

  /**
   * Translates a text box by writing its text as an OMML text run.
   * @param node The text box to translate.
   * @param level The indentation level of the generated XML.
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return A segment of OMML XML markup.
   */
   public static String delimitedGroupXml(TextBox node, int level,
                                   ConvertContext context)
   {
     // The text of a text box is written as one text run.
     return OmmlConverter.textRun(node.text, level, context);
   }

  /**
   * Translates a fenced node to an OMML {@code d} element.
   * Also resets the container flag of the context.
   * @param node The fenced node to translate.
   * @param level The indentation level of the generated XML.
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return A segment of OMML XML markup.
   */
   public static String delimiterXml(Fenced node,
                                int level, ConvertContext context)
   {
        int nextlevel = 0;
        int nextlevel2 = 0;
        StringBuffer result = new StringBuffer("");
        result.append(indent(level) + "<" + context.prefix() + "d>\n");
        nextlevel = level + 1;
        result.append(indent(nextlevel)  + "<" + context.prefix() + "dPr>\n");
        // "(" and ")" are the OMML defaults for begChr and endChr, so the element is written only
        // for other delimiters.
        if (node.begin != null && !node.begin.equals("("))
            result.append(indent(level + 2)  + "<" + context.prefix()
                                        + "begChr " + context.prefix()
                                        + "val=\"" + node.begin + "\"/>\n");
        if (node.end != null && !node.end.equals(")"))
            result.append(indent(level + 2)  + "<" + context.prefix()
                                        + "endChr " + context.prefix()
                                        + "val=\"" + node.end + "\"/>\n");
        // A fence without separators keeps MathML's default separator, the comma.
        String sepcs = StringUtil.clean(node.separator == null ? "," : node.separator);
        // "|" is the OMML default for sepChr. Only the first character of the cleaned separator
        // is kept, so ", ;" gives ",".
        if (sepcs.length() > 0 && !sepcs.equals("|"))
        {
          String sep = sepcs.substring(0, 1);
          result.append(indent(level + 2)  + "<" + context.prefix()
                                        + "sepChr " + context.prefix()
                                        + "val=\"" + sep + "\"/>\n");
        }
        nextlevel2 = level + 2;
        result.append(indent(nextlevel2)  + "<" + context.prefix() + "ctrlPr>\n");
        result.append(indent(nextlevel2)  + "</" + context.prefix() + "ctrlPr>\n");
        result.append(indent(nextlevel) + "</" + context.prefix() + "dPr>\n");
        List children = node.children;
        // Each child becomes its own e element, so OMML places a separator between consecutive
        // children.
        for (int i = 0; i < children.size(); i++)
        {
          result.append(indent(nextlevel) + "<" + context.prefix()
                                         + "e>\n");
          result.append(TextPreprocessor.convertNode(
            (Box2) children.get(i), nextlevel2, childContext(context)));
          result.append(indent(nextlevel) + "</" + context.prefix() + "e>\n");
        }

        result.append(indent(level) + "</" + context.prefix() + "d>\n");
        context.setInContainer(false);
        return result.toString();
   }

  /**
   * Translates a fenced node to a LaTeX string.
   * @param node The fenced node.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return A LaTeX expression.
   */
   public static String delimiterLatex(Fenced node, boolean isSemantic)
   {
    // Replace single non-ASCII delimiter characters by their entity form.
    node.begin = toEntityChar(node.begin);
    // Both delimiters are overwritten on the node itself, so the entity forms stay on the tree
    // after this call. begin and end must not be null, because toEntityChar calls length() on
    // them.
    node.end = toEntityChar(node.end);

    // A two-row matrix with one cell per row in round or no brackets.
    boolean bCont = (node.begin.equals("") || node.begin.equals("(")) &&
                    (node.end.equals("") || node.end.equals(")")) &&
                    node.children != null &&
                    node.children.size() == 1 &&
                    node.children.get(0) instanceof Fraction &&
                    ((Fraction)node.children.get(0)).children.size() == 2;
     // Each of the two rows must hold exactly one cell; matrixCell reads only the first child of a
     // row.
     if (bCont)
       for (int i = 0; i < 2; i++)
         if (((Stack2)((Fraction)node.children.get(0)).children.get(i)).children.size() != 1)
         {
           bCont = false;
           break;
         }

    // Such a matrix is written as a binomial.
    if (bCont)
    {
      String numerator = LatexConverter.toLatex(matrixCell(node,0),
         isSemantic).trim();
      String denominator = LatexConverter.toLatex(matrixCell(node,1),
         isSemantic).trim();
      // The cells are trimmed so that the spacing produced by the child converters does not end up
      // inside the braces.
      return "\\binom{" + numerator + "}{" + denominator + "}";
    }

    // A fraction without bar in round or no brackets is a binomial as well.
    boolean bContinue = node.children != null && (node.begin.equals("") || node.begin.equals("(")) && (node.end.equals("") || node.end.equals(")")) && node.children.size() == 1;
    if (bContinue)
    {
      Box2 child = (Box2) node.children.get(0);
      // A Script of type "0" is a fraction without a bar; fractionXml writes it as noBar. In round
      // or no brackets it reads as a binomial.
      bContinue = child instanceof Script && "0".equals(((Script) child).type);
    }
    if (bContinue)
    {
      String numerator = LatexConverter.toLatex(
        fractionPart(node, 0), isSemantic).trim();
      String denominator = LatexConverter.toLatex(
        fractionPart(node, 1), isSemantic).trim();
      return "\\binom{" + numerator + "}{" + denominator + "}";
    }
    // Anything other than a single Fraction child is not a matrix, so it is written as \left ...
    // \right around the joined children.
    if (node.children.size() != 1 ||
                      !(node.children.get(0) instanceof Fraction))
        return "\\left" + toLatexDelimiter(node.begin)
              + groupText(node, isSemantic)
              + "\\right" + toLatexDelimiter(node.end);
    Fraction matrixNode = (Fraction) node.children.get(0);
    String colFmt = FractionTranslator.columnAlignment(matrixNode);
    String result = null;
    // An empty column format means the default alignment, so plain matrix environments are chosen
    // from the delimiter pair.
    if (colFmt.equals(""))
      if (node.begin.equals("(") && node.end.equals(")"))
      {
        // Matrices whose size is 45% - 55% of the parent's size
        // are treated as small matrices.
        double parentSize = node.parent.computedStyle.size;
        double nodeSize = node.computedStyle.size;

        // The size ratio is compared inclusively. With a parent size of 20, node sizes from 9 to
        // 11 give smallmatrix, while 12 or 8 give pmatrix. node.parent must not be null here.
        if (nodeSize > 0.55 * parentSize ||
            nodeSize < parentSize * 0.45)
          result = "\\begin{pmatrix}" + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{pmatrix}";
        else
          result = "\\begin{smallmatrix}" + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{smallmatrix}";
      }
      else if (node.begin.equals("[") && node.end.equals("]"))
        result = "\\begin{bmatrix}" + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{bmatrix}";
      else if (node.begin.equals("{") && node.end.equals("}"))
        result = "\\begin{Bmatrix}" + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{Bmatrix}";
      else if (node.begin.equals("|") && node.end.equals("|"))
        result = "\\begin{vmatrix}" + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{vmatrix}";
      else if (node.begin.equals("&Verbar;") && node.end.equals("&Verbar;"))
        result = "\\begin{Vmatrix}" + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{Vmatrix}";
      else
        result = "\\left" + toLatexDelimiter(node.begin) + groupText(node, isSemantic) + "\\right" + toLatexDelimiter(node.end);
    else if (isLetterRun(colFmt))
    {
      // Left aligned columns after an opening brace become a
      // LaTeX "cases" group.
      if (node.begin.equals("{") && node.end.equals(""))
        result = "\\begin{cases}" + FractionTranslator.matrixBody(
          matrixNode, isSemantic) + "\\end{cases}";
      else
        result = "\\left" + toLatexDelimiter(node.begin) + groupText(node, isSemantic) + "\\right" + toLatexDelimiter(node.end);
    }
    else if (isRepeatedChar(colFmt))
    {
      // All columns share one alignment.
      if (node.begin.equals("(") && node.end.equals(")"))
        result = "\\begin{pmatrix*}[" + colFmt.charAt(1) + "]"
          + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{pmatrix*}";
      else if (node.begin.equals("[") && node.end.equals("]"))
        result = "\\begin{bmatrix*}[" + colFmt.charAt(1) + "]"
          + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{bmatrix*}";
      else if (node.begin.equals("{") && node.end.equals("}"))
        result = "\\begin{Bmatrix*}[" + colFmt.charAt(1) + "]"
          + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{Bmatrix*}";
      else if (node.begin.equals("|") && node.end.equals("|"))
        result = "\\begin{vmatrix*}[" + colFmt.charAt(1) + "]"
          + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{vmatrix*}";
      else if (node.begin.equals("&Verbar;") && node.end.equals("&Verbar;"))
        result = "\\begin{Vmatrix*}[" + colFmt.charAt(1) + "]"
          + FractionTranslator.matrixBody(matrixNode,isSemantic) + "\\end{Vmatrix*}";
      else
        result = "\\left" + toLatexDelimiter(node.begin) + groupText(node, isSemantic) + "\\right" + toLatexDelimiter(node.end);
    }
    else
      result = "\\left" + toLatexDelimiter(node.begin)
        + groupText(node, isSemantic) + "\\right"
        + toLatexDelimiter(node.end);

    return result;

   }

  /**
   * Translates a fraction node to an OMML {@code f} element.
   * Also resets the container flag of the context.
   * @param script The fraction node to translate.
   * @param level The level of indentation (used for pretty printing).
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return Equivalent OMML XML.
   */
   public static String fractionXml(Script script,
                             int level,
                             ConvertContext context)
   {
     StringBuffer result = new StringBuffer("");
     result.append(indent(level) + "<" + context.prefix() + "f>\n");
     result.append(indent(level + 1) + "<" + context.prefix() + "fPr>\n");
     // Check for bevelled fraction style
     if (script.skewed)
         result.append(indent(level + 2) + "<" + context.prefix() + "type m:val=\"skw\"/>\n");
     // Type "0" marks a fraction drawn without a bar.
     if (script.type.equals("0"))
         result.append(indent(level + 2) + "<" + context.prefix() + "type m:val=\"noBar\"/>\n");

     // Empty control properties.
     result.append(indent(level + 2) + "<" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level + 2) + "</" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level + 1) + "</" + context.prefix() + "fPr>\n");
     result.append(indent(level + 1) + "<" + context.prefix() + "num>\n");
     result.append(TextPreprocessor.convertNode(script.numerator, level + 2,
        childContext(context)));
     result.append(indent(level + 1) + "</" + context.prefix() + "num>\n");
     result.append(indent(level + 1) + "<" + context.prefix() + "den>\n");
     result.append(TextPreprocessor.convertNode(script.denominator, level + 2,
        childContext(context)));
     result.append(indent(level + 1) + "</" + context.prefix() + "den>\n");
     result.append(indent(level) + "</" + context.prefix() + "f>\n");
     context.setInContainer(false);
     return result.toString();
   }

  /**
   * Translates a fraction node to a LaTeX string.
   * @param fraction The fraction node.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return A LaTeX expression.
   */
   public static String fractionLatex(Script fraction, boolean isSemantic)
   {
     // Generate LaTeX for each child
     String latex1 = LatexConverter.toLatex(fraction.numerator, isSemantic);
     String latex2 = LatexConverter.toLatex(fraction.denominator, isSemantic);

     String latex3 = StringUtil.clean(latex1);
     String latex4 = StringUtil.clean(latex2);

     // A skewed fraction wins over every other form. Next, a base size of "75%" selects \cfrac.
     // Only after those does the bar type choose between an array and \frac.
     if (fraction.skewed)
       return "\\sfrac{" + latex3 + "}{" + latex4 + "}";
     else
       return "75%".equals(fraction.ownStyle.baseSize) ?
                               "\\cfrac{" + latex3 + "}{" + latex4 + "}" :
                               (fraction.type.equals("0") ? "\\begin{array}{c}" +
                                                            latex3 + " \\\\ " +
                                                            latex4 +
                                                            "\\end{array}" :
                                                            "\\frac{" + latex3 +
                                                            "}{" + latex4 +
                                                            "}");
   }

  /**
   * Translates a spacer node into an OMML text run.
   * @param element The node to translate.
   * @param level The level of indentation (used for pretty printing).
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return Equivalent OMML XML.
   */
   public static String elementXml(SpacerBox element, int level,
                            ConvertContext context)
   {
     return textRun(element.spacer, level, context);
   }

  /**
   * Translates a math root node into an OMML {@code oMath} element.
   * @param paragraph The node to translate.
   * @param level The level of indentation (used for pretty printing).
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return Equivalent OMML XML.
   */
  public static String mathXml(Group paragraph, int level,
                        ConvertContext context)
  {
    // Convert scripted large operators into n-ary nodes
    convertLimits(paragraph);
    StringBuffer result = new StringBuffer("");
    result.append(indent(level) + "<" + context.prefix() + "oMath>\n");
    // The flag is set before the children are converted, so a row child with several entries is
    // written flat and not wrapped in an extra e element. An empty root gives an empty oMath
    // element.
    context.setInContainer(true);
    List children = paragraph.children;
    if (children.size() == 1)
      result.append(TextPreprocessor.convertNode(
        (Box2) children.get(0), level + 1, context));
    else
    if (children.size() > 1)
      for (int i = 0; i < children.size(); i++)
        result.append(TextPreprocessor.convertNode(
        (Box2) children.get(i), level + 1, context));
    return result.append(indent(level) + "</" + context.prefix() + "oMath>\n").toString();
  }

  /**
   * Translates a math root node to a LaTeX string.
   * @param node The math root node.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return A LaTeX expression.
   */
   public static String mathLatex(Group node, boolean isSemantic)
   {
     List children = node.children;
     if (children == null || children.size() == 0)
       return "";
     // An italic root forces the semantic style for all children, and the result is then wrapped
     // in "$".
     boolean isItalic = node.ownStyle.isItalic();
     if (isItalic)
       isSemantic = true;
     StringBuffer latex = new StringBuffer("");
     for (int i = 0; i < children.size(); i++) {
     	latex.append(LatexConverter.toLatex((Box2) children.get(i), isSemantic));
     }

     if (isSemantic)
       return "$" + LatexConverter.cleanSpacing(StringUtil.clean(latex.toString())) + "$";
     else
       return children.size() == 1 &&
                      children.get(0) instanceof Fraction ?
                      StringUtil.clean(latex.toString())
                      : StringUtil.clean(latex.toString());
   }

   /**
    * Follows the bases of nested script nodes down to a MarkupBox.
    * @param node The node to start from.
    * @return The markup of the innermost MarkupBox, or an empty string if
    * there is none.
    */
   private static String textOf(Box2 node)
   {
     // A chain that ends in a type outside this list gives an empty operator character.
     while (!(node instanceof MarkupBox))
       if (node instanceof Wrapper)
         node = ((Wrapper) node).base;
       else if (node instanceof Enclosure)
         node = ((Enclosure) node).base;
       else if (node instanceof Spacing)
         node = ((Spacing) node).base;
       else if (node instanceof Cell)
         node = ((Cell) node).base;
       else if (node instanceof Table2)
         node = ((Table2) node).base;
       else if (node instanceof Matrix2)
         node = ((Matrix2) node).base;
       else
         return "";
     return ((MarkupBox) node).markup;
   }

  /**
   * Converts a text-bearing node into LaTeX.
   * @param node The node to convert.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return LaTeX of the node.
   */
   public static String elementLatex(Box2 node, boolean isSemantic)
   {
     boolean isTextBox = node instanceof TextBox;
     // An invisible text box produces no LaTeX at all.
     if (isTextBox && !((TextBox) node).visible)
       return "";

     String text = LatexConverter.textToLatex(node);


     if (isSemantic)
       text = LatexConverter.replaceAccents(text);

     // In semantic mode, text boxes containing whitespace or styled
     // text are wrapped in a LaTeX text command.
     boolean needsTextWrap = isSemantic &&
                             (isTextBox &&
                              (OmmlConverter.containsSpace(text) ||
                               !((TextClassifier.isMathText(text) || (!node.ownStyle.isItalic() && !node.ownStyle.isBold())))));

     if (needsTextWrap)
     {
       // The command is chosen from the computed style, while the wrap decision above used the
       // node's own style.
       FontStyle fs = node.computedStyle;
       String latexTextStyle = fs.isItalic() && fs.isBold() ?
                               "textbi" :
                               fs.isItalic() ?
                               "textit" :
                               fs.isBold() ?
                               "textbf" :
                               "text";
       return "\\" + latexTextStyle + "{" + text + "}";
     }
     else if (!isSemantic || node.ownStyle.text == null)
     {
       if (isSemantic)
         return text;
       if (!node.ownStyle.isItalic())
         // Escape backslashes in plain text.
         return LatexConverter.escapeBackslashes(text);
       // Italic text in the visual style is written as inline math.
       String result = StringUtil.clean(text);
       return "$" + result + "$";
     }
     else
     {
       // Colored text in the semantic style.
       String colored = StringUtil.clean(text);
       return "\\" + "textcolor{" + EntityTables.colorName(node.ownStyle.text) + "}" + "{" + colored + "}";
     }
   }

  /**
   * Translates a square root node to an OMML {@code rad} element with a
   * hidden degree.
   * Also resets the container flag of the context.
   * @param oRad The node to translate.
   * @param level The level of indentation (used for pretty printing).
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return Equivalent OMML XML.
   */
   public static String radicalXml(Box2 oRad, int level,
                            ConvertContext context)
   {
     StringBuffer result = new StringBuffer("");
     result.append(indent(level) + "<" + context.prefix() + "rad>\n");
     result.append(indent(level + 1) + "<" + context.prefix() + "radPr>\n");
     // A square root has no degree: degHide hides it, and the deg element is written empty.
     result.append(indent(level + 2) + "<" + context.prefix()
                                       + "degHide m:val=\"on\"/>\n");
     result.append(indent(level + 2) + "<" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level + 2) + "</" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level + 1) + "</" + context.prefix() + "radPr>\n");
     int nextlevel = level + 1;
     result.append(indent(nextlevel) + "<" + context.prefix()
                                    + "deg/>\n");
     result.append(indent(nextlevel) + "<" + context.prefix() + "e>\n");
     // The flag is set while the children are converted and cleared again after the rad element is
     // closed.
     context.setInContainer(true);
     List children = oRad.children;
     for (int i = 0; i < children.size(); i++)
     {
       result.append(TextPreprocessor.convertNode(
          (Box2) children.get(i), level + 2, childContext(context)));
     }
     result.append(indent(nextlevel) + "</" + context.prefix() + "e>\n");
     result.append(indent(level) + "</" + context.prefix() + "rad>\n");
     context.setInContainer(false);
     return result.toString();
   }

  /**
   * Translates a multiscript node into LaTeX.
   * @param node The multiscript node.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return LaTeX of the node.
   */
   public static String preScriptLatex(Accent node, boolean isSemantic)
   {
     String base = LatexConverter.wrapArgument(StringUtil.clean(
         LatexConverter.toLatex(node.base, isSemantic)), node.base);
     StringBuffer result = new StringBuffer(" ");
     // Only the first pre-superscript and pre-subscript pair is used. preSubs must hold an entry
     // whenever preSups does.
     if (node.preSups.size() > 0)
     {
         result.append("\\prescript");
         result.append(LatexConverter.wrapGroup(StringUtil.clean(
             LatexConverter.toLatex((Box2) node.preSups.get(0), isSemantic))));
         result.append(LatexConverter.wrapGroup(StringUtil.clean(
             LatexConverter.toLatex((Box2) node.preSubs.get(0), isSemantic))));
         // \prescript takes the base as a third braced argument, so the base is grouped even if
         // wrapArgument left it bare.
         base = LatexConverter.wrapGroup(base);
     }
     result.append(base);
     for (int i = 0; i < node.postSups.size(); i++)
     {
         Box2 postSup = (Box2) node.postSups.get(i);
         // postSubs must have at least as many entries as postSups. Empty post-scripts are left
         // out instead of producing a bare "^" or "_".
         Box2 postSub = (Box2) node.postSubs.get(i);
         String postScript1 = LatexConverter.wrapArgument(
             StringUtil.clean(LatexConverter.toLatex(postSup, isSemantic)), postSup);
         String postScript2 = LatexConverter.wrapArgument(
             StringUtil.clean(LatexConverter.toLatex(postSub, isSemantic)), postSub);
         if (postScript1.length() > 0)
           result.append("^" + postScript1);
         if (postScript2.length() > 0)
           result.append("_" + postScript2);
     }
     return result.toString();
   }

  /**
   * Translates a multiscript node into an OMML {@code sPre} (pre-script)
   * element.
   * Also resets the container flag of the context.
   * @param node The node to translate.
   * @param level The level of indentation (used for pretty printing).
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return Equivalent OMML XML.
   */
   public static String preScriptXml(Accent node, int level,
                              ConvertContext context)
   {
     int level1 = level + 1;
     int level2 = level + 2;
     StringBuffer result = new StringBuffer("");
     result.append(indent(level) + "<" + context.prefix() + "sPre>\n");
     result.append(indent(level1) + "<" + context.prefix() + "sPrePr>\n");
     result.append(indent(level2) + "<" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level2) + "</" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level1) + "</" + context.prefix() + "sPrePr>\n");
     result.append(indent(level1) + "<" + context.prefix()
                                       + "sub>\n");
     // Both preSubs and preSups must be non-empty. Elements are written in the order sub, sup, e,
     // as the OMML sPre element requires.
     result.append(TextPreprocessor.convertNode(
          (Box2) node.preSubs.get(0), level2, childContext(context)));
     result.append(indent(level1) + "</" + context.prefix() +
                                       "sub>\n");
     result.append(indent(level1) + "<" + context.prefix()
                                       + "sup>\n");
     result.append(TextPreprocessor.convertNode(
          (Box2) node.preSups.get(0), level2, scriptContext(context)));
     result.append(indent(level1) + "</" + context.prefix() + "sup>\n");
     result.append(indent(level1) + "<" + context.prefix() + "e>\n");
     result.append(TextPreprocessor.convertNode(
                                        node.base, level2, childContext(context)));
     result.append(indent(level1) + "</" + context.prefix() + "e>\n");
     result.append(indent(level) + "</" + context.prefix() + "sPre>\n");
     context.setInContainer(false);
     return result.toString();
   }

  /**
   * Translates a symbol node into an OMML text run.
   * @param node The symbol node to translate.
   * @param level Indentation level (used for pretty formatting).
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return OMML markup for the node's symbol.
   */
   public static String textXml(SymbolBox2 node, int level,
                         ConvertContext context)
   {
     return textRun("" + node.symbol, level, context);
   }

  /**
   * Translates an n-ary node to an OMML {@code nary} element.
   * Also resets the container flag of the context.
   * @param node The n-ary node to translate.
   * @param level The indentation level of the generated XML.
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return A segment of OMML XML markup.
   */
   public static String naryXml(Nary node,
                                int level, ConvertContext context)
   {
    int naryLevel1 = level + 1;
    int naryLevel2 = level + 2;

    StringBuffer result = new StringBuffer("");
    result.append(indent(level) + "<" + context.prefix() + "nary>\n");
    result.append(indent(naryLevel1) + "<" + context.prefix() + "naryPr>\n");
    // The integral sign is the OMML default n-ary character, so chr is omitted for it.
    if (!"\u222B".equals(node.chr))
        result.append(indent(naryLevel2)  + "<" + context.prefix()
                                     + "chr m:val=\"" + node.chr + "\"/>\n");
    result.append(indent(naryLevel2)  + "<" + context.prefix() + "limLoc m:val=\""
                 + node.limLoc + "\"/>\n");
    if (node.supHidden)
      result.append(indent(naryLevel2) + "<" + context.prefix()
                                        + "supHide m:val=\"on\"/>\n");
    if (node.subHidden)
      result.append(indent(naryLevel2) + "<" + context.prefix()
                                        + "subHide m:val=\"on\"/>\n");
    result.append(indent(naryLevel2) + "<" + context.prefix() + "ctrlPr>\n");
    result.append(indent(naryLevel2) + "</" + context.prefix() + "ctrlPr>\n");
    result.append(indent(naryLevel1) + "</" + context.prefix() + "naryPr>\n");
    // A hidden limit is written as an empty self-closing element with no content, matching the
    // supHide and subHide flags set above.
    result.append(node.subHidden ? indent(naryLevel1) + "<" + context.prefix()
                                        + "sub/>\n" :
              indent(naryLevel1) + "<" + context.prefix() + "sub>\n");
    if (!node.subHidden)
    {
      result.append(TextPreprocessor.convertNode(node.subscript,
        naryLevel2, scriptContext(context)));
      result.append(indent(naryLevel1) + "</" + context.prefix() + "sub>\n");
    }

    result.append(node.supHidden ? indent(naryLevel1) + "<" + context.prefix()
                                         + "sup/>\n" :
                                        indent(naryLevel1) + "<" + context.prefix()
                                         + "sup>\n");
    if (!node.supHidden)
    {
      result.append(TextPreprocessor.convertNode(node.superscript,
        naryLevel2, scriptContext(context)));
      result.append(indent(naryLevel1) + "</" + context.prefix() + "sup>\n");
    }

    result.append(indent(naryLevel1) + "<" + context.prefix() + "e>\n");
    result.append(TextPreprocessor.convertNode(node.body, naryLevel2,
       childContext(context)));
    result.append(indent(naryLevel1) + "</" + context.prefix() + "e>\n");
    result.append(indent(level) + "</" + context.prefix() + "nary>\n");
    context.setInContainer(false);
    return result.toString();
  }

  /**
   * Translates a markup node into an OMML text run.
   * @param node The node to translate.
   * @param level Indentation level (used for pretty formatting).
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return OMML markup for the node's text.
   */
   public static String runXml(MarkupBox node, int level, ConvertContext context)
   {
     return textRun(node.markup, level, context);
   }

  /**
   * Translates a radical with degree to an OMML {@code rad} element.
   * Also resets the container flag of the context.
   * @param node The radical node to translate.
   * @param level The level of indentation (used for pretty printing).
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return Equivalent OMML XML.
   */
   public static String radicalWithDegXml(Attribute node,
                                   int level, ConvertContext context)
   {
     StringBuffer result = new StringBuffer("");
     result.append(indent(level) + "<" + context.prefix() + "rad>\n");
     result.append(indent(level + 1) + "<" + context.prefix() + "radPr>\n");
     result.append(indent(level + 2) + "<" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level + 2) + "</" + context.prefix() + "ctrlPr>\n");
     result.append(indent(level + 1) + "</" + context.prefix() + "radPr>\n");
     result.append(indent(level + 1) + "<" + context.prefix() + "deg>\n");
     result.append(TextPreprocessor.convertNode(node.degree, level + 2,
        childContext(context)));
     result.append(indent(level + 1) + "</" + context.prefix() + "deg>\n");
     result.append(indent(level + 1) + "<" + context.prefix() + "e>\n");
     result.append(TextPreprocessor.convertNode(node.radicand, level + 2,
        childContext(context)));
     result.append(indent(level + 1) + "</" + context.prefix() + "e>\n");
     result.append(indent(level) + "</" + context.prefix() + "rad>\n");
     context.setInContainer(false);
     return result.toString();
   }

  /**
   * Converts a radical with degree to LaTeX.
   * @param node The radical node.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return LaTeX of the radical.
   */
   public static String radicalWithDegLatex(Attribute node, boolean isSemantic)
   {
     // The degree is cleaned but the radicand is not, so spacing inside the radicand is kept.
     return "\\sqrt[" + StringUtil.clean(LatexConverter.toLatex(node.degree, isSemantic)) +
            "]{" + LatexConverter.toLatex(node.radicand, isSemantic) + "}";
   }

  /**
   * Translates a row node to OMML XML markup.
   * @param seq The row node to translate.
   * @param level The indentation level of the generated XML.
   * @param context Context and state information for OMML XML creation
   * including output formatting.
   * @return A segment of OMML XML markup.
   */
   public static String equationArrayXml(Sequence seq,
                                int level,
                                ConvertContext context)
   {
     // Convert scripted large operators into n-ary nodes.
     convertLimits(seq);

     StringBuffer equationArrayText = new StringBuffer("");
     List children = seq.children;
     // A single child is written at the same level without a wrapper. An empty row gives an empty
     // string.
     if (children.size() == 1)
     {
       // A single child is written without a wrapping element.
       context.setInContainer(false);
       equationArrayText.append(TextPreprocessor.convertNode(
        (Box2) children.get(0), level, scriptContext(context)));
     }
     else if (children.size() > 1 && context.isInContainer())
     {
       context.setInContainer(false);
       for (int row = 0; row < children.size(); row++)
         equationArrayText.append(
        TextPreprocessor.convertNode(
          (Box2) children.get(row), level, scriptContext(context)));
     }
     else if (children.size() > 1)
     {
       // Several children outside a container are wrapped in an e element.
       equationArrayText.append(indent(level) + "<"
                                       + context.prefix() + "e>\n");
       // The flag tells the children that they sit inside this e element. The child converters
       // clear it again after writing their own elements.
       context.setInContainer(true);
       for (int row = 0; row < children.size(); row++)
         equationArrayText.append(
        TextPreprocessor.convertNode(
          (Box2) children.get(row), level + 1, scriptContext(context)));


       equationArrayText.append(indent(level) + "</"
                                       + context.prefix() + "e>\n");
     }
     return equationArrayText.toString();
   }

  /**
   * Translates a row node to a LaTeX string.
   * @param node The row node.
   * @param isSemantic Flag indicating whether the visual or semantic style
   * is to be generated.
   * @return A LaTeX expression.
   */
   public static String groupLatex(Sequence node, boolean isSemantic)
   {
     List children = node.children;
     if (children == null || children.size() == 0)
       return "";
     // An italic row makes every child use the semantic style, whatever style the caller asked
     // for.
     boolean childSemantic = node.ownStyle.isItalic() || isSemantic;
     StringBuffer latex = new StringBuffer("");
     for(int i=0; i<children.size(); i++) {
     	latex.append(LatexConverter.toLatex((Box2) children.get(i), childSemantic));
     }

     // An italic row in the visual style is wrapped as inline math.
     if (!isSemantic && node.ownStyle.isItalic())
       return "$" + LatexConverter.cleanSpacing(StringUtil.clean(latex.toString())) + "$";
     else
       return StringUtil.clean(latex.toString());
   }

  /**
   * Replaces each script node whose base carries the MarkupBox flag by an
   * n-ary node. The child following the script becomes the n-ary body.
   * @param seg The row whose children are processed.
   */
   public static void convertLimits(Sequence seg)
   {
     List children = seg.children;
     for (int index = 0; index < children.size(); index++)
     {
       Box2 limit = (Box2) children.get(index);
       // Only these seven types are candidates, and only if the MarkupBox at the end of their base
       // chain has its flag set. This list must stay in step with the chains walked by textOf and
       // isAlignedFlag.
       if (!((limit instanceof MarkupBox) || (limit instanceof Wrapper) || (limit instanceof Enclosure) || (limit instanceof Spacing) || (limit instanceof Cell) || (limit instanceof Table2) || (limit instanceof Matrix2)) || !OmmlConverter.isAlignedFlag(limit))
           continue;
       Nary node = new Nary(limit.parent, limit.converter);
       node.chr = OmmlConverter.textOf(limit);
       // Cell, Table2 and Matrix2 put their limits under and over the operator. Every other type
       // keeps the limit location that the Nary constructor sets.
       boolean limitsUnderOver = limit instanceof Cell ||
                                (limit instanceof Table2) ||
                                (limit instanceof Matrix2);
       if (limitsUnderOver)
         node.limLoc = "undOvr";

       boolean hasUpperLimit = (limit instanceof Wrapper) ||
                               (limit instanceof Spacing) ||
                               (limit instanceof Cell) ||
                               (limit instanceof Matrix2);
       if (hasUpperLimit)
       {
         node.superscript = limit instanceof Wrapper ? ((Wrapper) limit).superscript
                          : limit instanceof Spacing ? ((Spacing) limit).superscript
                          : limit instanceof Cell ? ((Cell) limit).superscript
                          : limit instanceof Matrix2 ? ((Matrix2) limit).overscript
                          : null;
       }
       else
         node.supHidden = true;
       boolean hasLowerLimit = (limit instanceof Wrapper) ||
                               (limit instanceof Enclosure) ||
                               (limit instanceof Cell) ||
                               (limit instanceof Table2);
       if (hasLowerLimit)
       {
         Box2 lower = null;
         if (limit instanceof Wrapper)
           lower = ((Wrapper) limit).subscript;
         else if (limit instanceof Enclosure)
           lower = ((Enclosure) limit).subscript;
         else if (limit instanceof Cell)
           lower = ((Cell) limit).subscript;
         else if (limit instanceof Table2)
           lower = ((Table2) limit).subscript;
         node.subscript = lower;
       }
       else
         node.subHidden = true;

       // The child following the operator becomes its body.
       if (index < children.size() - 1)
       {
           node.body = (Box2) children.get(index+1);
           // The body is removed before the operator itself. Removing the operator first would
           // shift the body down to this index, and index+1 would then point past it.
           children.remove(index+1);
       }


       children.remove(index);
       children.add(index, node);
       // The list was changed in place, so the scan starts over from the first child. A node
       // already replaced is matched again only if it passes the type and flag test below.
       convertLimits(seg);
     }
   }

   /**
    * Follows the bases of nested script nodes down to a MarkupBox.
    * @param node The node to start from.
    * @return The underlined flag of the innermost MarkupBox, or
    * {@code false} if there is none.
    */
   private static boolean isAlignedFlag(Box2 node)
   {
     // Walks the same base chain as textOf. A chain that ends in any other type gives false, so
     // convertLimits leaves that node unchanged.
     while (!(node instanceof MarkupBox))
       if (node instanceof Wrapper)
         node = ((Wrapper) node).base;
       else if (node instanceof Enclosure)
         node = ((Enclosure) node).base;
       else if (node instanceof Spacing)
         node = ((Spacing) node).base;
       else if (node instanceof Cell)
         node = ((Cell) node).base;
       else if (node instanceof Table2)
         node = ((Table2) node).base;
       else if (node instanceof Matrix2)
         node = ((Matrix2) node).base;
       else
         return false;
     return ((MarkupBox) node).underlined;
   }

   private static boolean isRepeatedChar(String s)
   {
     if (s.length() < 2)
       return false;
     char c = s.charAt(1);
     // Characters at index 1 up to length-2 are compared with the one at index 1; the first and
     // last characters are not checked. For "xccx" the result is true and the caller uses 'c' as
     // the alignment option. A two-character string always passes because the loop does not run.
     for (int i = 1; i < s.length() - 1; i++)
       if (s.charAt(i) != c)
         return false;
     return true;
   }

  /**
   * Tests whether a text box needs wrapping in a LaTeX text command.
   * @param s Text of the node.
   * @param node The node.
   * @return {@code true} for a text box whose text contains whitespace.
   */
   public static boolean needsTextWrap(String s, Box2 node)
   {
       if (node instanceof TextBox)
       {
         if (OmmlConverter.containsSpace(s))
           return true;
         TextClassifier.isMathText(s);
       }
       return false;
   }

   private static Box2 fractionPart(Fenced script, int partIndex)
   {
       // The first child must be a Script; delimiterLatex checks this before calling.
       Script seg = (Script) script.children.get(0);
       return (partIndex == 0) ? seg.numerator : seg.denominator;
   }

   /**
    * Generates the LaTeX text between the delimiters of a fenced node.
    * @param node The fenced node to process.
    * @param isSemantic Flag indicating whether the visual or semantic style
    * is to be generated.
    * @return The serialized body text.
    */
   private static String groupText(Fenced node, boolean isSemantic)
   {
     List children = node.children;
     if (children == null || children.size() == 0)
       return "";
     boolean childSemantic = node.ownStyle.isItalic() || isSemantic;
     StringBuffer latex = new StringBuffer("");
     for (int i = 0; i < children.size(); i++)
     {
       latex.append(LatexConverter.toLatex((Box2) children.get(i),
                                             childSemantic));
       if (i < children.size() - 1)
       {
         String separatorText = null;
         if (node.separator == null)
            separatorText = ",";
         else
         {
            String separatorEntity = StringUtil.clean(node.separator);
            separatorText = StringUtil.replace(separatorEntity, " ", "");
            if (separatorText.length() == 0)
                separatorText = "";
            else
                separatorText = (i < separatorText.length() ?
                                 separatorText.charAt(i) :
                                 separatorText.charAt(separatorText.length() - 1)) +
                                "";
         }

         // The separator is always padded with spaces; an all-space separator leaves only the
         // spaces between children.
         latex.append(" " + separatorText + " ");
       }

     }
     // An italic group in the visual style is emitted as inline math. Its children were converted
     // in the semantic style.
     if (!isSemantic && node.ownStyle.isItalic())
       return "$" + LatexConverter.cleanSpacing(StringUtil.clean(latex.toString())) + "$";
     else
       return StringUtil.clean(latex.toString());
   }

   private static boolean isLetterRun(String s)
   {
     // Needs at least four characters, and only the inner characters at index 1 up to length-2
     // must be 'l'. For example "xllx" passes and "xlcx" fails.
     if (s.length() < 4)
       return false;
     for (int i = 1; i < s.length() - 1; i++)
       if (s.charAt(i) != 'l')
         return false;
     return true;
   }

   /**
    * Maps a MathML delimiter to its LaTeX equivalent.
    * @param delimiterChar The delimiter to map.
    * @return A LaTeX delimiter string, "." for a missing delimiter, or an
    * empty string if no equivalent is known.
    */
   private static String toLatexDelimiter(String delimiterChar)
   {
     // "." is the invisible delimiter that LaTeX accepts after \left and \right. It keeps the pair
     // balanced when one side is missing.
     if (delimiterChar == null || delimiterChar.equals(""))
       return ".";
     // Bare braces would be read as LaTeX grouping, so they are escaped.
     if (delimiterChar.equals("{"))
       return "\\{";
     if (delimiterChar.equals("}"))
       return "\\}";

     if (delimiterChar.length() == 1)
     {
         char ch = delimiterChar.charAt(0);
         if (ch == '\u2223')
             return "|";
         else
         if (ch == '\u2225')
             return "\\|";
     }

     // Convert a single non-ASCII character to its entity form.
     delimiterChar = toEntityChar(delimiterChar);
     // Look up the LaTeX command listed for the entity.
     String[] commands = EntityTables.latexCommands.split(",");
     // latexCommands and entities are parallel comma lists: the command at position i belongs to
     // the entity at position i. commands must have at least as many entries as entities.
     String[] entities = EntityTables.entities.split(",");
     int index = 0;
     for (; index < entities.length; index++)
       if (delimiterChar.equals(entities[index]))
         return commands[index];
     // A delimiter with no listed entity gives an empty string, which puts nothing after \left or
     // \right.
     return "";
   }

   /**
    * Replaces a single non-ASCII character by the first of its entity names
    * that appears in the known entity list.
    * @param entityName The string to convert.
    * @return The entity, or the input if none is found.
    */
   private static String toEntityChar(String entityName)
   {
     if (entityName.length() == 1)
     {
       char ch = entityName.charAt(0);
       // Only a single character above 0x7F is converted. Longer strings, including entity strings
       // that were already converted, are returned unchanged, so a second call makes no further
       // change.
       if (ch > 0x7F)
       {
         // U+2329 and U+232A are mapped to U+27E8 and U+27E9 before the lookup, so both forms of
         // the angle brackets resolve to the same entity.
         if (ch == '\u2329')
           ch = '\u27E8';
         else if (ch == '\u232A')
           ch = '\u27E9';
         List entities = EntityLookup.namesFor(ch);
         for (int index = 0; index < entities.size(); index++)
         {
           String entity = "&" + entities.get(index) + ";";
           // The entity list is searched with a comma on each side of the name. The first and last
           // entries therefore match only if EntityTables.entities itself begins and ends with a
           // comma.
           if (EntityTables.entities.indexOf("," + entity + ",")
               >= 0)
           {
             entityName = entity;
             break;
           }
         }
       }
     }
     return entityName;
   }

   /**
    * Determines if the input string contains whitespace characters.
    * @param s String to test
    * @return {@code true} if a space or tab is present.
    */
   private static boolean containsSpace(String s)
   {
        // Only spaces and tabs count; newlines and other whitespace do not trigger wrapping.
        return s.indexOf(" ") >= 0 ||
               s.indexOf("\t") >= 0;
   }

}
