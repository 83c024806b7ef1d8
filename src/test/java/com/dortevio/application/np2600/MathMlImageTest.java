/*
 * Renders two small MathML snippets with each formula route and compares only bitmap sizes, not
 * pixels. The one-line row x=2 must come out wider than the fraction, and the fraction, with 1
 * stacked over 2, taller than the row. Native graphics mode gives real text measurement, so the
 * sizes come from drawn glyphs. One shared check covers the gongshi creator, the Noah creator and
 * the static createMathML route.
 */
package com.dortevio.application.np2600;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dortevio.application.np2600.GongshiView.mathOut.MathMLImageCreator;
import com.dortevio.application.np2600.mathml.graphics.MathMLImageCreatorNoah;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Formula display: both engines lay a row out wider and a fraction taller than each other, from MathML
 * and through LaTeX.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MathMlImageTest {

    @Rule
    public Host host = new Host();

    private static final String ROW = "<math><mrow><mi>x</mi><mo>=</mo><mn>2</mn></mrow></math>";
    private static final String FRACTION = "<math><mrow><mfrac><mn>1</mn><mn>2</mn></mfrac></mrow></math>";

    @Test
    public void gongshiEngineDrawsRowsWideAndFractionsTall() {
        MathMLImageCreator creator = new MathMLImageCreator();
        assertShapes(creator.create(ROW), creator.create(FRACTION));
    }

    @Test
    public void noahEngineDrawsRowsWideAndFractionsTall() {
        MathMLImageCreatorNoah creator = new MathMLImageCreatorNoah();
        assertShapes(creator.create(ROW), creator.create(FRACTION));
    }

    @Test
    public void latexRouteDrawsWithTheFontsTheApplicationLoads() {
        // The second argument goes to createMathML unchanged; the comparison only needs both
        // images built with the same value.
        assertShapes(MathMLImageCreator.createMathML(ROW, 5), MathMLImageCreator.createMathML(FRACTION, 5));
    }

    private static void assertShapes(Bitmap row, Bitmap fraction) {
        assertNotNull(row);
        assertNotNull(fraction);
        // Both sizes go into the failure message, such as "60x20 30x40", so a failed comparison
        // shows both bitmaps at once.
        String sizes = row.getWidth() + "x" + row.getHeight() + " " + fraction.getWidth() + "x" + fraction.getHeight();
        assertTrue(sizes, row.getWidth() > fraction.getWidth());
        assertTrue(sizes, fraction.getHeight() > row.getHeight());
    }
}
