package syvobex.conversion.mathml;

import syvobex.style.FontStyle;

/**
 * A "fenced" node. This is a node that is surrounded by braces, brackets or
 * other types of delimiters - for example open and close parentheses. The
 * opening and closing delimiters are stored as string attributes with the node.
 */
public final class Fenced extends MathNode {

    /**
     * The opening delimiter.
     */
    private String open = "";

    /**
     * The closing delimiter.
     */
    private String close = "";

    /**
     * Converts the delimiter names "left" and "right" to '{' and '}'
     * characters. Any other delimiter is returned unchanged.
     */
    private static String toBrace(String x) {
        if (x.equals("left")) {
            return "{";
        }
        if (x.equals("right")) {
            return "}";
        }
        return x;
    }

    /**
     * @see MathNode#render(int, FontStyle)
     */
    @Override
    public final String render(int depth, FontStyle ctx) {
        StringBuffer sb = new StringBuffer("");
        // The local close shadows the field, so the field is read as this.close. The local only
        // holds pieces of output.
        String close;

        /*
         * Output the opening delimiter followed by the children. If there is
         * more than one child, we wrap them in an "mrow" node.
         */
        sb.append(indent(depth) + "<mfenced");
        sb.append(" open='" + open + "'");
        sb.append(" close='" + this.close + "'");
        sb.append(">\n");

        // Children render with this node's style, not ctx. With no children the mfenced element is
        // written empty.
        if (children.size() > 1) {
            sb.append(indent(depth + 1) + "<mrow>\n");

            for (int i = 0; i < children.size(); i++) {
                sb.append(((MathNode) children.get(i)).render(depth + 2,
                        this.style));
            }
            close = indent(depth + 1) + "</mrow>\n";
            sb.append(close);

        } else if (children.size() == 1) {
            // A single child goes in directly at depth + 1, with no mrow around it.
            close = ((MathNode) children.get(0)).render(depth + 1, this.style);
            sb.append(close);
        }

        close = indent(depth) + "</mfenced>\n";
        sb.append(close);

        return sb.toString();
    }

    /**
     * Sets the opening delimiter for the node - a bracket, parenthesis or other
     * symbol that appears before the list of children nodes.
     */
    public final void setOpen(String open) {
        // special case - there is no opening delimiter
        if (open.equals("fmathleft."))
            return;

        // strip the "fmathleft" prefix from the fenced delimiter
        open = open.substring(9, open.length());
        // Nine characters is the length of "fmathleft". So "fmathleft(" leaves "(", and
        // "fmathleftleft" leaves "left", which becomes "{". A value shorter than nine characters
        // makes substring throw StringIndexOutOfBoundsException. "fmathleft." keeps the earlier
        // value, which is "" unless it was set before.
        this.open = toBrace(open);
    }

    /**
     * Sets the closing delimiter for the node - a bracket, parenthesis or other
     * symbol that appears after the list of children nodes.
     */
    public final void setClose(String close) {

        // special case - there is no closing delimiter
        if (close.equals("fmathright."))
            return;

        // strip the "fmathright" prefix from the fenced delimiter
        close = close.substring(10, close.length());
        // Ten characters is the length of "fmathright". So "fmathright)" leaves ")", and
        // "fmathrightright" leaves "right", which becomes "}". A shorter value throws
        // StringIndexOutOfBoundsException. "fmathright." keeps the earlier value.
        this.close = toBrace(close);
    }

}
