package syvobex.conversion.mathml;

import syvobex.style.FontStyle;

/**
 * A row node is a type of node that encapsulates rows of latex tokens.
 */
public final class RowNode extends PrefixedNode {
    /**
     * Set to true if the row is in italics.
     */
    private boolean italic = false;

    /**
     * Set to true if the row is the end of a list of other rows.
     */
    private boolean rowEnd = false;

    /**
     * Set to true if the row is flagged.
     */
    private boolean flagged = false;

    /**
     * Set to true if the row is counted.
     */
    private boolean counted = true;

    /**
     * @see MathNode#render(int, FontStyle)
     */
    @Override
    public final String render(int depth, FontStyle ctx) {

        StringBuffer sb = new StringBuffer("");
        String r = "";
        int i = 0;

        // Children render with this row's style. The closing tag is held in r and appended after
        // them.
        if (children.size() > 1) {
            /*
             * More than one child, so surround them in an mrow.
             */
            sb.append(indent(depth) + "<mrow" + attributes(style, ctx) + ">\n");
            for (; i < children.size(); ++i) {
                MathNode childNode = (MathNode) children.get(i);
                sb.append(childNode.render(depth + 1, style));
            }
            r = indent(depth) + "</mrow>\n";

        } else if (children.size() == 1) {

            /*
             * Exactly one child. We output it by itself; if its italic setting
             * is not set yet, it takes the one of this row.
             */
            MathNode t = (MathNode) children.get(0);
            // An explicit italic setting on the child wins. Only an unset (null) one takes the
            // row's setting.
            boolean isItalic = style.isItalic();

            if (t.style.italic == null) {
                t.style.setItalic(isItalic);
            }
            // The single child renders at the row's own depth and with ctx, since no mrow wraps
            // it.
            r = t.render(depth, ctx);

        } else {
            // With no children the row's own body is rendered as a token. For a text token this
            // switches this row's style to upright.
            r = TokenElement.renderToken(depth, getBody(), style, ctx);
        }
        sb.append(r);
        return sb.toString();
    }

    /**
     * @param prefix
     *            the prefix to set
     * @see PrefixedNode#setPrefix(String)
     */
    @Override
    public final void setPrefix(String prefix) {
        super.setPrefix(prefix);
    }

    /**
     * Sets the row as being (either being italic or non-italic).
     */
    public final void setItalic(boolean isItalic) {
        this.style.setItalic(isItalic);
        // isItalic reads this field, not the style, so later changes to the style (such as by
        // renderToken) do not alter isItalic.
        this.italic = isItalic;
    }

    /**
     * @return true if the row is italic.
     */
    public final boolean isItalic() {
        return this.italic;
    }

    /**
     * Sets whether the row is the last row.
     * 
     * @param rowEnd
     *            true if the row is the last item in the list of rows, false
     *            otherwise.
     */
    public final void setRowEnd(boolean rowEnd) {
        this.rowEnd = rowEnd;
    }

    /**
     * Sets whether the row is counted or not.
     * 
     * @param isCounted
     *            true if the row is counted, false otherwise.
     */
    public final void setCounted(boolean isCounted) {
        this.counted = isCounted;
    }

    /**
     * Marks the row as flagged; the argument is ignored.
     */
    public final void markFlagged(boolean flag) {
        this.flagged = true;
    }

    /**
     * @return true if the row is marked as the last row in a list of rows.
     */
    public final boolean isRowEnd() {
        return this.rowEnd;
    }

    /**
     * @return true if the row is marked as counted.
     */
    public final boolean isCounted() {
        return this.counted;
    }

    /**
     * @return true if the row is a flagged row, or false.
     */
    public final boolean isFlagged() {
        return this.flagged;
    }

}
