package syvobex.conversion.mathml;

import syvobex.style.FontStyle;
import syvobex.conversion.ConvertFromLatexToMathML;

/**
 * A MathBlock is the top level "math" element. It stores a list of rows that
 * define the displayed text, optionally laid out as a table with numbered
 * equations.
 */
public final class MathBlock extends MathNode {
    /**
     * Numbered - true if the display should be numbered automatically
     */
    private boolean numbered = false;

    /**
     * Tabular - true if the display should be table-formatted
     */
    private boolean tabular = false;

    /*
     * Generate equation number
     */
    private static String equationNumber(int row) {
        // Row 3 gives <mtext>(3)</mtext>.
        return "<mtext>(" + row + ")</mtext>\n";
    }

    /*
     * Return true if all nodes are set to italic
     */
    private boolean allItalic() {
        // Every child must be a RowNode, or this throws ClassCastException. With no children the
        // result is true, so an empty block takes the italic branch and renders an empty math
        // element.
        for (int i = 0; i < children.size(); i++) {
            if (!((RowNode) children.get(i)).isItalic()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @see MathNode#render(int, FontStyle)
     */
    @Override
    public final String render(int depth, FontStyle ctx) {
        StringBuffer sb = new StringBuffer("");
        int i = 0;
        String r = "";
        boolean allItalic = allItalic();

        if (allItalic) {
            // ctx is changed in place, so the caller's style stays italic after rendering.
            ctx.setItalic(true);
            sb.append(indent(depth) + "<math mathvariant='italic'>\n");

            for (i = 0; i < children.size(); i++) {
                sb.append(((MathNode) children.get(i)).render(depth + 1, ctx));
                // The line break goes only between rows, never after the last one.
                if (i < children.size() - 1)
                    sb.append(indent(depth + 1)
                            + "<mspace linebreak='newline'/>\n");
            }

        } else {

            if (tabular) {
                sb.append(indent(depth) + "<math>\n");
                sb.append(indent(depth + 1) + "<mtable columnalign='left'>\n");
                sb.append(indent(depth + 2) + "<mtr>\n");
                sb.append(indent(depth + 3) + "<mtd>\n");

                /*
                 * If the first child is italic and not counted, we make a
                 * space at the beginning.
                 */
                RowNode child = (RowNode) children.get(0);
                // This branch is reached only with at least one child, because an empty list takes
                // the all-italic branch. So get(0) cannot fail here.
                if (child.isItalic() && !child.isCounted()) {
                    sb.append(indent(depth + 4)
                            + "<mspace width='30'></mspace>\n");
                }

                // Starting from the first child's counted state, with lastFlagged false, means the
                // first child never opens a new row. It fills the cell opened above.
                boolean lastCounted = child.isCounted();
                boolean lastFlagged = false;
                boolean lastRowEnd = false;
                int row = 1;
                for (i = 0; i < children.size(); i++) {
                    child = (RowNode) children.get(i);

                    /*
                     * Start a new table row when the counted state changes or
                     * the previous row was flagged.
                     */
                    if (child.isCounted() != lastCounted || lastFlagged) {

                        // The number cell of the row being closed is filled only if that row was
                        // opened by a row-end child. row advances only when a number is written,
                        // so the numbers run 1, 2, 3 with no gaps. The first table row, opened
                        // before the loop, never gets a number because lastRowEnd starts false.
                        if (numbered) {
                            /*
                             * Close the cell and open one for the equation
                             * number.
                             */
                            sb.append(indent(depth + 3) + "</mtd>\n");
                            sb.append(indent(depth + 3) + "<mtd>\n");

                            if (lastRowEnd) {
                                sb.append(indent(depth + 4)
                                        + equationNumber(row));
                                row++;
                            }
                        }
                        // Close the cell and the row
                        sb.append(indent(depth + 3) + "</mtd>\n");
                        sb.append(indent(depth + 2) + "</mtr>\n");

                        if (child.isItalic() && !child.isCounted()) {
                            sb.append(indent(depth + 2) + "<mtr columnalign='"
                                    + ConvertFromLatexToMathML.COLUMN_ALIGN
                                    + "'>\n");
                        } else {
                            sb.append(indent(depth + 2) + "<mtr>\n");
                        }
                        // Open a new cell
                        sb.append(indent(depth + 3) + "<mtd>\n");
                        if (child.isItalic() && !child.isCounted()) {
                            sb.append(indent(depth + 4)
                                    + "<mspace width='"
                                    + ConvertFromLatexToMathML.SPACE_WIDTH
                                    + "'></mspace>\n");
                        }
                        // lastRowEnd comes from the child that opens the row, not from the last
                        // child in it.
                        lastRowEnd = child.isRowEnd();

                    }

                    r = child.render(depth + 4, ctx);
                    /*
                     * A row that renders to an empty mtext is left out.
                     */
                    if (!lib.text.util.TextUtil.normalize(r).equals("<mtext></mtext>"))
                        sb.append(r);

                    // These are read on the next child to decide whether it opens a new table row.
                    lastCounted = child.isCounted();
                    lastFlagged = child.isFlagged();

                }
                // The row open at the end of the loop is closed here.
                if (numbered) {
                    sb.append(indent(depth + 3) + "</mtd>\n");
                    sb.append(indent(depth + 3) + "<mtd>\n");

                    if (lastRowEnd) {
                        sb.append(indent(depth + 4)
                                + equationNumber(row));
                    }
                }

                sb.append(indent(depth + 3) + "</mtd>\n");
                sb.append(indent(depth + 2) + "</mtr>\n");
                r = indent(depth + 1) + "</mtable>\n";

            } else if (children.size() != 1) {
                // Reached with two or more children, since zero children take the italic branch.
                // They render one after another with no line breaks, and r stays "".
                sb.append(indent(depth) + "<math>\n");
                for (i = 0; i < children.size(); i++) {
                    sb.append(((MathNode) children.get(i)).render(depth + 1,
                            ctx));
                }
            } else {
                /*
                 * There is one child. If it is an italic row, the whole math
                 * element is italic.
                 */
                RowNode row = (RowNode) children.get(0);

                if (row.isItalic()) {
                    ctx.setItalic(true);
                    sb.append(indent(depth)
                            + "<math mathvariant='italic'>\n");
                } else {
                    sb.append(indent(depth) + "<math>\n");
                }
                
                r = row.render(depth + 1, ctx);
            }
            // r here is the closing mtable tag, the single row's output, or "".
            sb.append(r);
        }
        sb.append(indent(depth) + "</math>\n");
        return sb.toString();
    }

    /**
     * Sets whether the rows should be numbered.
     */
    public final void setNumbered(boolean numbered) {
        this.numbered = numbered;
    }

    /**
     * Sets whether the rows should be in tabular format.
     */
    public final void setTabular(boolean tabular) {
        this.tabular = tabular;
    }

}
