package syvobex.conversion.mathml;

import syvobex.style.FontStyle;

/**
 * A TagNode is a MathML node whose rendered children are surrounded by a tag
 * of the given name. The names "mbar" (an overline) and "multiscript" are
 * handled specially.
 */
public final class TagNode extends MathNode {

    /**
     * Tag name such as "msup"
     */
    private String name = "";

    /**
     * Returns the tag name of the node, eg "msup"
     */
    public final String getName() {
        return this.name;
    }

    /**
     * @see MathNode#render(int, FontStyle)
     */
    @Override
    public final String render(int depth, FontStyle ctx) {
        StringBuffer sb = new StringBuffer("");
        boolean isOverline = "mbar".equals(name);
        // mbar is written as mover with an overline accent. Only the first child is used, and a
        // node with no children throws IndexOutOfBoundsException.
        if (isOverline) {
            sb.append(indent(depth) + "<mover"
                    + this.ownAttributes() + this.attributes(style, ctx)
                    + ">\n");
            sb.append(((MathNode) children.get(0))
                    .render(depth + 1, style));
            sb.append(indent(depth + 1)
                    + "<mo accent='true'>&oline;</mo>\n");
            sb.append(indent(depth) + "</mover>\n");
        } else if (!"multiscript".equals(name)) {
            // Any other name is written as given, with every child rendered using this node's
            // style.
            sb.append(indent(depth) + "<" + this.name + ownAttributes()
                    + attributes(style, ctx) + ">\n");
            for (int i = 0; i < children.size(); ++i) {
                MathNode childNode = (MathNode) children.get(i);
                sb.append(childNode.render(depth + 1, style));
            }
            sb.append(indent(depth) + "</" + name + ">\n");
        } else {
            sb.append(indent(depth) + "<mmultiscripts" + ownAttributes()
                    + attributes(style, ctx) + ">\n");
            // multiscript needs at least three children. Child 2 is the base. After mprescripts
            // MathML reads a subscript and then a superscript, so child 1 is taken as the
            // pre-subscript and child 0 as the pre-superscript. These children get ctx rather than
            // this node's style.
            sb.append(((MathNode) children.get(2))
                    .render(depth + 1, ctx));
            sb
                    .append(indent(depth + 1)
                            + "<mprescripts></mprescripts>\n");
            sb.append(((MathNode) children.get(1))
                    .render(depth + 1, ctx));
            sb.append(((MathNode) children.get(0)).render(depth + 1, ctx));
            sb.append(indent(depth) + "</mmultiscripts>\n");
        }
        return sb.toString();
    }

    /**
     * Sets the name of the tag.
     * 
     * @param name
     *            the tag name, such as "msup"
     */
    public final void setName(String name) {
        this.name = name;
    }

}
