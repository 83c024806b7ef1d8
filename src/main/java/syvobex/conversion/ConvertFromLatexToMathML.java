package syvobex.conversion;

/**
 * Settings of the LaTeX to MathML conversion.
 */
public final class ConvertFromLatexToMathML {

    /**
     * Column alignment of the table rows that hold uncounted italic rows.
     */
    public static final String COLUMN_ALIGN = "left";

    /**
     * Width of the space that indents uncounted italic rows.
     */
    public static final String SPACE_WIDTH = "30";

    private ConvertFromLatexToMathML() {
    }
}
