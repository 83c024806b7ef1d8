package syvobex.conversion.mathml;

/**
 * A PrefixedNode is a node that has an order number, a prefix and a body text.
 * When the body is set, a leading prefix is stripped from it.
 */
public class PrefixedNode extends MathNode implements Comparable {

    /**
     * Order of the node; used when comparing nodes.
     */
    private int order = 0;

    /**
     * The string prefix of the node.
     */
    private String prefix = "";

    /**
     * Body text of the actual token element.
     */
    private String body = "";

    /**
     * @return order of the node.
     */
    public final int getOrder() {
        return this.order;
    }

    /**
     * Sets the order number of the node within a node list.
     */
    public final void setOrder(int order) {
        this.order = order;
    }

    /**
     * Sets the prefix of the node.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return prefix of the node.
     */
    public final String getPrefix() {
        return this.prefix;
    }

    /**
     * Sets the body of the node. If it starts with the current prefix it will
     * be stripped.
     */
    public final void setBody(String body) {
        // The prefix is removed once, when the body is set, so setPrefix must come first; calling
        // it later does not strip again. With prefix "ab", body "abc" becomes "c" and body "ab"
        // becomes "". A null body or prefix throws NullPointerException.
        if (body.indexOf(this.prefix) == 0) {
            // String has a prefix - strip it
            this.body = body.length() > this.prefix.length() ? body
                    .substring(this.prefix.length()) : "";
        } else {
            this.body = body;
        }
    }

    /**
     * @return the body of the token
     */
    public final String getBody() {
        return this.body;
    }

    /**
     * @return the text of the token, which is its body
     */
    public final String getText() {
        return getBody();
    }

    /**
     * Sets the text of the token; same as setBody.
     */
    public final void setText(String text) {
        setBody(text);
    }

    /**
     * Compares the order of the nodes rather than the actual text - DO NOT USE
     * for comparing strings of text!
     */
    @Override
    public int compareTo(Object x) {
        // An object that is not a PrefixedNode compares as 0, the same result as two nodes with
        // equal order.
        return (x instanceof PrefixedNode) ? this.order
                - ((PrefixedNode) x).order : 0;
    }

}
