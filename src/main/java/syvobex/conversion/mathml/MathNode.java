package syvobex.conversion.mathml;

import syvobex.conversion.latex.LatexConverter;
import syvobex.mathml.node.Box2;
import syvobex.mathml.node.Grid;
import syvobex.style.FontStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the nodes built from LaTeX text. A node has children and a style, and renders itself
 * as MathML text.
 */
public class MathNode {

    /**
     * The child nodes.
     */
    protected List children = new ArrayList();

    /**
     * Font style of the node.
     */
    public FontStyle style = new FontStyle();

    /**
     * Returns the indentation of the given depth: two spaces per level.
     */
    public static String indent(int depth) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }

    /**
     * Returns true for a token body that is text rather than a symbol: it holds whitespace, or
     * two letters in a row (a word), not counting entities such as "&amp;alpha;".
     */
    protected static boolean isTextToken(String body) {
        if (body == null) {
            return false;
        }
        String rest = body.replaceAll("&[A-Za-z0-9#]+;", "");
        for (int i = 0; i < rest.length(); i++) {
            if (Character.isWhitespace(rest.charAt(i))) {
                return true;
            }
            if (i > 0 && Character.isLetter(rest.charAt(i - 1))
                    && Character.isLetter(rest.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * LaTeX of a table cell: the LaTeX of its children one after another.
     */
    public static String toLatex(Grid cell, boolean ignoreLimits) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < cell.children.size(); i++) {
            sb.append(LatexConverter.toLatex((Box2) cell.children.get(i),
                    ignoreLimits));
        }
        return sb.toString();
    }

    /**
     * @return the list of child nodes (the node's own list).
     */
    public List getChildren() {
        return this.children;
    }

    /**
     * Replaces the list of child nodes.
     */
    public void setChildren(List children) {
        this.children = children;
    }

    /**
     * Adds a child node at the end.
     */
    public void addChild(MathNode child) {
        this.children.add(child);
    }

    /**
     * Attributes of the node itself written into its tag; a plain node has none.
     */
    public String ownAttributes() {
        return "";
    }

    /**
     * Returns the MathML style attributes of style that differ from the context ctx, such as
     * " mathvariant='bold'".
     */
    public static String attributes(FontStyle style, FontStyle ctx) {
        StringBuffer sb = new StringBuffer("");
        if (style == null) {
            return "";
        }
        if (style.variant != null
                && (ctx == null || !style.variant.equals(ctx.variant))) {
            sb.append(" mathvariant='" + style.variant + "'");
        }
        if (style.color != null
                && (ctx == null || !style.color.equals(ctx.color))) {
            sb.append(" mathcolor='" + style.color + "'");
        }
        if (style.size > 0 && (ctx == null || style.size != ctx.size)) {
            sb.append(" mathsize='" + style.size + "pt'");
        }
        return sb.toString();
    }

    /**
     * Takes the values that this node's style leaves unset from the context ctx and passes the
     * style on to the children.
     */
    public void setContext(FontStyle ctx) {
        if (ctx != null) {
            if (style.variant == null) {
                style.variant = ctx.variant;
            }
            if (style.color == null) {
                style.color = ctx.color;
            }
            if (style.size == 0) {
                style.size = ctx.size;
            }
        }
        for (int i = 0; i < children.size(); i++) {
            ((MathNode) children.get(i)).setContext(style);
        }
    }

    /**
     * Renders the node as MathML at the given depth: a plain node renders its children one
     * after another with its own style.
     */
    public String render(int depth, FontStyle ctx) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < children.size(); i++) {
            sb.append(((MathNode) children.get(i)).render(depth, style));
        }
        return sb.toString();
    }
}
