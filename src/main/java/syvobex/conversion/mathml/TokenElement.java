package syvobex.conversion.mathml;

import syvobex.style.FontStyle;
import syvobex.mathml.entity.EntityTables;

/**
 * A token element is a single token - a number, an operator or a text block.
 * It represents the smallest unit when equations are parsed.
 */
public final class TokenElement extends PrefixedNode {

    /**
     * Renders a token body to MathML: a new line becomes an "mspace" line
     * break, an integer becomes "mn", an operator listed in the entity tables
     * becomes "mo", and anything else becomes "mtext".
     */
    public static String renderToken(int depth, String body, FontStyle style,
            FontStyle ctx) {
        StringBuilder sb = new StringBuilder();

        // The loop body runs once. Each break leaves it as soon as one kind of output has been
        // written.
        while (true) {
            if ("syvobex:newLine".equals(body)) {
                String indent = String.valueOf(indent(depth));
                sb.append(indent).append("<mspace linebreak='newline'/>\n");
                break;
            }
            try {
                // Only whole numbers that fit in an int become mn. parseInt also takes a leading
                // sign, so "-5" is an mn, while "3.5" or an out-of-range number goes on to the
                // text and operator checks.
                Integer.parseInt(body);
                String indent = String.valueOf(indent(depth));
                sb.append(indent).append("<mn").append(attributes(style, ctx))
                        .append(">").append(body).append("</mn>\n");
            } catch (Exception e) {
                // For a text token the style passed in is switched to upright in place, so the
                // change stays on that object after the call.
                if (isTextToken(body)) {
                    // Text tokens are rendered upright in "<mtext>" tags
                    style.setItalic(false);
                    String indent = String.valueOf(indent(depth));
                    sb.append(indent).append("<mtext")
                            .append(attributes(style, ctx)).append(">").append(
                                    body).append("</mtext>\n");
                    break;
                }

                /*
                 * If the body is an operator, give it <mo> tags, otherwise
                 * <mtext> tags.
                 */
                boolean isOperator = EntityTables.operators.indexOf("," + body
                        + ",") >= 0;

                String indent = String.valueOf(indent(depth));

                // Wrapping the body in commas matches only a whole entry of the comma-separated
                // operator list. A body that is just part of a longer entry does not match.
                if (isOperator) {

                    sb.append(indent).append("<mo").append(
                            attributes(style, ctx)).append(">").append(body)
                            .append("</mo>\n");
                } else {
                    sb.append(indent).append("<mtext").append(
                            attributes(style, ctx))
                            .append(">").append(body).append("</mtext>\n");
                }

            }
            break;
        }
        return sb.toString();
    }

    /**
     * Renders a node to MathML. The function renderToken is used to do the
     * actual work so that other nodes can render tokens as well.
     * 
     * @see #renderToken
     */
    @Override
    public final String render(int depth, FontStyle ctx) {
        return new StringBuffer("").append(
                renderToken(depth, this.getBody(), style, ctx)).toString();
    }

}
