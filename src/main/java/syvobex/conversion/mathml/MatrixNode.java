package syvobex.conversion.mathml;

import syvobex.style.FontStyle;

/**
 * a class representing a LaTeX matrix.
 */
public final class MatrixNode extends MathNode {

    /**
     * The name of the matrix type (for example, "matrix", "array" etc). The
     * names handled are: array cases matrix matrixE smallmatrix pmatrix
     * pmatrixE bmatrix bmatrixE Bmatrix BmatrixE vmatrix vmatrixE Vmatrix
     * VmatrixE.
     */
    private String environment = "";

    /**
     * The column specification for columns, such as "lcr" (left - centered -
     * right).
     */
    private String columnSpec = "";

    /**
     * This function is used to return the alignment for the column, starting
     * from position zero. It is used to determine if we need to return a
     * "columnalign='right'" string, or one of the variants.
     */
    private static String columnAlign(int col, String columnSpec) {
        // render builds the spec from the first row, so a later row may have more cells than the
        // first. A col past the end of columnSpec uses its last letter.
        char ch = columnSpec.charAt(Math.min(col, columnSpec.length() - 1));

        // 'c' and any other letter add no attribute, which leaves the MathML default of centered.
        if (ch == 'c')
            return "";
        if (ch == 'l')
            return " columnalign=\"left\"";
        if (ch == 'r')
            return " columnalign=\"right\"";

        return "";

    }

    /**
     * Builds a specification of 'count' letters. With an empty spec, 'str' is
     * repeated 'count' times; otherwise the letters of spec are used, with its
     * final letter repeated. For example, if count is 4: "lc" is replaced by
     * "lccc"
     */
    private static String repeatSpec(int count, String str, String spec) {
        String s1 = "";
        int i = 0;
        for (; i < count; i++) {
            // With an empty spec the whole str is repeated: count 3 with "l" gives "lll". A spec
            // longer than count is cut: count 2 with "lcr" gives "lc".
            if (spec.length() == 0)
                s1 += str;
            else
                s1 += (spec.length() > i ? spec.charAt(i) : spec.charAt(spec
                        .length() - 1));
        }
        return s1;
    }

    /**
     * Returns the name of the environment (array or matrix name, etc)
     */
    public final String getEnvironment() {
        return this.environment;
    }

    /**
     * @see MathNode#render(int, FontStyle)
     */
    @Override
    public final String render(int depth, FontStyle ctx) {
        int i = 0;
        MathNode child;
        boolean hasBrackets = false;
        String close = "";
        String open = "";
        String columns = "";

        /*
         * work out how many columns we have (in the first row).
         */
        int nCols = 1;
        // There is one more cell than separators: two fmathnewcol tokens before the first
        // fmathnewrow give nCols 3. Setting j past the end stops the count at the first row.
        for (int j = 0; j < children.size(); j++) {

            child = (MathNode) children.get(j);
            if (child instanceof TokenElement) {
                if (((TokenElement) child).getBody().equals("fmathnewcol"))
                    nCols++;
                if (((TokenElement) child).getBody().equals("fmathnewrow"))
                    j = children.size() + 2;
            }

        }

        /*
         * Work out the delimiters and the column specification for the
         * environment.
         */
        if (environment.equals("array")) {
            // Only array and the E variants use columnSpec. The others ignore it and give every
            // column the same alignment.
            columns = repeatSpec(nCols, "c", columnSpec);
        } else if (environment.equals("smallmatrix")) {
            open = "(";
            close = ")";
            columns = repeatSpec(nCols, "c", "");
            hasBrackets = true;
        } else if (environment.equals("cases")) {
            open = "{";
            // cases gets a left brace, an empty closing delimiter and left-aligned columns.
            close = "";
            columns = repeatSpec(nCols, "l", "");
            hasBrackets = true;
        } else if (environment.equals("matrix")) {
            columns = repeatSpec(nCols, "c", "");
        } else if (environment.equals("matrixE")) {
            columns = repeatSpec(nCols, "c", columnSpec);
        } else if (environment.equals("pmatrix")) {
            open = "(";
            close = ")";
            columns = repeatSpec(nCols, "c", "");
            hasBrackets = true;
        } else if (environment.equals("pmatrixE")) {
            open = "(";
            close = ")";
            columns = repeatSpec(nCols, "c", columnSpec);
            hasBrackets = true;
        } else if (environment.equals("bmatrix")) {
            open = "[";
            close = "]";
            columns = repeatSpec(nCols, "c", "");
            hasBrackets = true;
        } else if (environment.equals("bmatrixE")) {
            open = "[";
            close = "]";
            columns = repeatSpec(nCols, "c", columnSpec);
            hasBrackets = true;
        } else if (environment.equals("Bmatrix")) {
            open = "{";
            close = "}";
            columns = repeatSpec(nCols, "c", "");
            hasBrackets = true;
        } else if (environment.equals("BmatrixE")) {
            open = "{";
            close = "}";
            columns = repeatSpec(nCols, "c", columnSpec);
            hasBrackets = true;
        } else if (environment.equals("vmatrix")) {
            open = "|";
            close = "|";
            columns = repeatSpec(nCols, "c", "");
            hasBrackets = true;
        } else if (environment.equals("vmatrixE")) {
            open = "|";
            close = "|";
            columns = repeatSpec(nCols, "c", columnSpec);
            hasBrackets = true;
        } else if (environment.equals("Vmatrix")) {
            open = "&Verbar;";
            close = "&Verbar;";
            columns = repeatSpec(nCols, "c", "");
            hasBrackets = true;
        } else if (environment.equals("VmatrixE")) {
            open = "&Verbar;";
            close = "&Verbar;";
            columns = repeatSpec(nCols, "c", columnSpec);
            hasBrackets = true;
        }
        else{
            // Any other environment name renders like matrix: centered columns and no fence.
            columns = repeatSpec(nCols, "c", "");
        }

        /*
         * Build the matrix as it would be given by the environment. We add
         * fence brackets if they are needed, as well as the mtable. We need
         * to keep track of the alignment for each column.
         */
        StringBuffer sb = new StringBuffer("");
        if (hasBrackets) {

            sb.append(indent(depth) + "<mfenced");

            // smallmatrix is the only environment drawn at half size.
            if (environment.equals("smallmatrix"))
                sb.append(" mathsize='50%'");
            sb.append(" open='" + open + "' close='" + close + "'>\n");

            // Raising depth nests the mtable inside the mfenced. It is lowered again when the
            // fence is closed at the end.
            depth++;
        }

        sb.append(indent(depth) + "<mtable>\n");
        sb.append(indent(depth + 1) + "<mtr>\n");
        sb
                .append(indent(depth + 2) + "<mtd"
                        + columnAlign(0, columns) + ">\n");

        int col = 0;
        // Only TokenElement children whose body is exactly fmathnewcol or fmathnewrow act as
        // separators. Every other child renders inside the current cell at depth + 3.
        for (i = 0; i < children.size(); i++) {
            boolean handled = false;
            child = (MathNode) children.get(i);
            if (child instanceof TokenElement) {
                if (((TokenElement) child).getBody().equals("fmathnewcol")) {
                    sb.append(indent(depth + 2) + "</mtd>\n");
                    col++;
                    sb.append(indent(depth + 2) + "<mtd"
                            + columnAlign(col, columns) + ">\n");
                    handled = true;
                }
                if (((TokenElement) child).getBody().equals("fmathnewrow")) {
                    sb.append(indent(depth + 2) + "</mtd>\n");
                    sb.append(indent(depth + 1) + "</mtr>\n");
                    sb.append(indent(depth + 1) + "<mtr>\n");
                    sb
                            .append(indent(depth + 2) + "<mtd"
                                    + columnAlign(0, columns) + ">\n");
                    // Alignment restarts from the first column letter on each new row.
                    col = 0;
                    handled = true;
                }

            }
            if (!handled) {
                sb.append(child.render(depth + 3, ctx));
            }
        }
        // The last cell and row are always closed here, so a matrix with no children still gives
        // one empty cell.
        sb.append(indent(depth + 2) + "</mtd>\n");
        sb.append(indent(depth + 1) + "</mtr>\n");
        sb.append(indent(depth) + "</mtable>\n");
        if (hasBrackets) {
            sb.append(indent(--depth) + "</mfenced>\n");
        }

        return sb.toString();
    }

    /**
     * Sets the name of the environment for the node.
     */
    public final void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * Sets the column specification for each of the columns in the node.
     */
    public final void setColumnSpec(String columnSpec) {
        this.columnSpec = columnSpec;
    }

}
