package syvobex.conversion.mathml;

import syvobex.style.FontStyle;
import java.util.ArrayList;
import java.util.List;

/**
 * A MultiScriptNode is a node containing a base and its scripts -
 * superscripts and subscripts after and before the base.
 */
public final class MultiScriptNode extends PrefixedNode {
    /**
     * The base node.
     */
    private MathNode base = null;

    /**
     * The superscripts after the base, matching postSubscripts.
     */
    private List postSuperscripts = new ArrayList();

    /**
     * The subscripts after the base, matching postSuperscripts.
     */
    private List postSubscripts = new ArrayList();

    /**
     * The subscripts before the base, matching preSuperscripts.
     */
    private List preSubscripts = new ArrayList();

    /**
     * The superscripts before the base, matching preSubscripts.
     */
    private List preSuperscripts = new ArrayList();

    /**
     * @see MathNode#render(int, FontStyle)
     */
    @Override
    public final String render(int depth, FontStyle ctx) {
        StringBuffer sb = new StringBuffer("");
        sb.append(indent(depth) + "<mmultiscripts>\n");
        // base must be set before rendering, or this throws NullPointerException.
        sb.append(this.base.render(depth + 1, ctx));
        MathNode superScript;
        MathNode subScript;
        int i = 0;

        // The pairs follow postSubscripts, so postSuperscripts must be at least as long; any extra
        // superscripts are left out. Each pair is written subscript first.
        for (; i < postSubscripts.size(); i++) {
            subScript = (MathNode) postSubscripts.get(i);
            superScript = (MathNode) postSuperscripts.get(i);
            sb.append(subScript.render(depth + 1, ctx));
            sb.append(superScript.render(depth + 1, ctx));
        }
        sb.append(indent(depth + 1) + "<mprescripts></mprescripts>\n");
        // The pre-script pairs follow preSuperscripts, so preSubscripts must be at least as long.
        // Each pair is written subscript first.
        for (i = 0; i < preSuperscripts.size(); i++) {
            sb.append(((MathNode) preSubscripts.get(i)).render(depth + 1, ctx));
            sb.append(((MathNode) preSuperscripts.get(i)).render(depth + 1, ctx));
        }
        sb.append(indent(depth) + "</mmultiscripts>\n");
        return sb.toString();
    }

    /**
     * Sets the context of this node and passes its style on to the base and
     * all scripts.
     * 
     * @see MathNode#setContext(FontStyle)
     */
    @Override
    public final void setContext(FontStyle ctx) {
        super.setContext(ctx);
        // super.setContext runs first, so the base and scripts receive this.style as it stands
        // after that call. base must not be null here either.
        this.base.setContext(this.style);
        int i = 0;
        for (; i < postSubscripts.size(); i++) {
            ((MathNode) postSubscripts.get(i))
                    .setContext(this.style);
            ((MathNode) postSuperscripts.get(i)).setContext(this.style);
        }
        // The loop follows preSuperscripts, so preSubscripts must be at least as long.
        for (i = 0; i < preSuperscripts.size(); i++) {
            ((MathNode) preSuperscripts.get(i))
                    .setContext(this.style);
            ((MathNode) preSubscripts.get(i)).setContext(this.style);
        }
    }

    /**
     * Sets the base node of the script.
     */
    public final void setBase(MathNode base) {
        this.base = base;
    }

    /**
     * Adds a subscript after the base.
     */
    public final void addPostSubscript(MathNode mn) {
        this.postSubscripts.add(mn);
    }

    /**
     * Adds a superscript before the base.
     */
    public final void addPreSuperscript(MathNode mn) {
        this.preSuperscripts.add(mn);
    }

    /**
     * @return a list of children: the base first, then each pair of scripts
     *         after the base, then each pair of scripts before it.
     */
    @Override
    public final List getChildren() {
        // A new list is built on each call, so changing it does not change the node. The order
        // differs from render for the post pairs: each lists the superscript first.
        List l = new ArrayList();
        // A null base is skipped, so the list may start with a script.
        if (this.base != null) {
            l.add(this.base);
        }
        int i = 0;
        for (; i < postSubscripts.size(); i++) {
            l.add(this.postSuperscripts.get(i));
            l.add(this.postSubscripts.get(i));
        }
        for (i = 0; i < preSuperscripts.size(); i++) {
            l.add(this.preSubscripts.get(i));
            l.add(this.preSuperscripts.get(i));
        }
        return l;
    }

    /**
     * Adds a superscript after the base.
     */
    public final void addPostSuperscript(MathNode mn) {
        this.postSuperscripts.add(mn);
    }

    /**
     * Adds a subscript before the base.
     */
    public final void addPreSubscript(MathNode mn) {
        this.preSubscripts.add(mn);
    }

}
