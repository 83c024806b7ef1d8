package syvobex.conversion.omml;

import syvobex.mathml.entity.EntityTables;

/**
 * Helpers shared by the OMML converters: indentation, the contexts handed to child nodes and
 * text runs.
 */
public class ConverterBase
{
  /**
   * @param level The indentation level.
   * @return Two spaces per level.
   */
  public static String indent(int level)
  {
    StringBuffer result = new StringBuffer("");
    for (int i = 0; i < level; i++)
      result.append("  ");
    return result.toString();
  }

  /**
   * Context for a node written inside an OMML container element ({@code e}, {@code num},
   * {@code sub}...): the node is in a container.
   * @param context The context of the parent.
   * @return A new context with the parent's prefix.
   */
  public static ConvertContext childContext(ConvertContext context)
  {
    return new ConvertContext(context.prefix(), true);
  }

  /**
   * Context for a script or row entry: it keeps the parent's container flag, so that changes
   * made by the child do not reach the parent.
   * @param context The context of the parent.
   * @return A new context with the parent's prefix and container flag.
   */
  public static ConvertContext scriptContext(ConvertContext context)
  {
    return new ConvertContext(context.prefix(), context.isInContainer());
  }

  /**
   * Writes text as an OMML run ({@code r} holding a {@code t}). Named MathML entities are
   * replaced by their characters; the XML entities (&amp;lt; ...) stay as they are.
   * @param text The text of the run.
   * @param level The indentation level.
   * @param context The conversion context.
   * @return A segment of OMML XML markup; "" for null text.
   */
  public static String textRun(String text, int level, ConvertContext context)
  {
    if (text == null)
      return "";
    StringBuffer result = new StringBuffer("");
    result.append(indent(level) + "<" + context.prefix() + "r>\n");
    result.append(indent(level + 1) + "<" + context.prefix() + "t>"
                  + EntityTables.resolve(text) + "</" + context.prefix() + "t>\n");
    result.append(indent(level) + "</" + context.prefix() + "r>\n");
    return result.toString();
  }
}
