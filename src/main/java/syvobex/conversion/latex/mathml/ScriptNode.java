package syvobex.conversion.latex.mathml;

import syvobex.conversion.mathml.MathNode;
import syvobex.conversion.mathml.PrefixedNode;
import syvobex.style.FontStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A base with subscripts and superscripts after it. Entry i of the subscripts pairs with entry i
 * of the superscripts; normalize pads the shorter list with empty scripts.
 */
public class ScriptNode extends MathNode {

    private MathNode base = null;

    private List subscripts = new ArrayList();

    private List superscripts = new ArrayList();

    public MathNode getBase() {
        return this.base;
    }

    public void setBase(MathNode base) {
        this.base = base;
    }

    /**
     * Adds a subscript.
     */
    public void setSubscript(MathNode subscript) {
        this.subscripts.add(subscript);
    }

    /**
     * Adds a superscript.
     */
    public void setSuperscript(MathNode superscript) {
        this.superscripts.add(superscript);
    }

    public List getSubscripts() {
        return this.subscripts;
    }

    public List getSuperscripts() {
        return this.superscripts;
    }

    /**
     * Makes both script lists the same length by adding empty scripts to the shorter one, and
     * rebuilds the children: base, subscripts, superscripts.
     */
    public void normalize() {
        while (subscripts.size() < superscripts.size()) {
            subscripts.add(new CharNode());
        }
        while (superscripts.size() < subscripts.size()) {
            superscripts.add(new CharNode());
        }
        children.clear();
        if (base != null) {
            children.add(base);
        }
        children.addAll(subscripts);
        children.addAll(superscripts);
    }

    private static boolean isEmpty(MathNode node) {
        return node == null
                || (node instanceof PrefixedNode && ((PrefixedNode) node).getBody().equals(""));
    }

    private String renderPart(MathNode node, int depth) {
        return isEmpty(node) ? indent(depth) + "<none/>\n" : node.render(depth, style);
    }

    /**
     * One pair renders as msub, msup or msubsup; more pairs render as mmultiscripts.
     *
     * @see MathNode#render(int, FontStyle)
     */
    @Override
    public String render(int depth, FontStyle ctx) {
        normalize();
        StringBuffer sb = new StringBuffer("");
        int count = subscripts.size();
        if (count == 0) {
            return renderPart(base, depth);
        }
        String tag;
        if (count > 1) {
            tag = "mmultiscripts";
        } else if (isEmpty((MathNode) subscripts.get(0))) {
            tag = "msup";
        } else if (isEmpty((MathNode) superscripts.get(0))) {
            tag = "msub";
        } else {
            tag = "msubsup";
        }
        sb.append(indent(depth) + "<" + tag + attributes(style, ctx) + ">\n");
        sb.append(renderPart(base, depth + 1));
        for (int i = 0; i < count; i++) {
            if (!tag.equals("msup")) {
                sb.append(renderPart((MathNode) subscripts.get(i), depth + 1));
            }
            if (!tag.equals("msub")) {
                sb.append(renderPart((MathNode) superscripts.get(i), depth + 1));
            }
        }
        sb.append(indent(depth) + "</" + tag + ">\n");
        return sb.toString();
    }
}
