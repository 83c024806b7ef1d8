/*
 * Checks through TextPreprocessor.convert that MathML fractions and fences come out as the
 * matching OMML elements, and that MathML whose math element is never closed comes back as the
 * fixed error mark.
 */
package syvobex.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import syvobex.conversion.preprocess.TextPreprocessor;

/** MathML becomes Office math (OMML); broken MathML gives the error mark. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MathMlToOmmlTest {

    @Rule
    public Host host = new Host();

    @Test
    public void fractionBecomesAnOmmlFraction() {
        String omml = TextPreprocessor.convert("<math><mfrac><mn>1</mn><mn>2</mn></mfrac></math>");
        // Passes only if the first "1" in the output comes before the denominator tag; on failure,
        // the message shows the whole output.
        assertTrue(omml, omml.contains("<m:f>") && omml.contains("<m:num>") && omml.contains("1")
                && omml.indexOf("<m:den>") > omml.indexOf("1"));
    }

    @Test
    public void fenceWithoutSeparatorsKeepsTheMathMlComma() {
        String omml = TextPreprocessor.convert("<math><mfenced><mi>a</mi><mi>b</mi></mfenced></math>");
        // An mfenced with no separators attribute must still give a comma as its separator
        // character in the OMML.
        assertTrue(omml, omml.contains("<m:sepChr m:val=\",\"/>"));
    }

    @Test
    public void brokenMathMlGivesTheErrorMark() {
        assertEquals("$ Error $", TextPreprocessor.convert("<math><mi>x</mi>"));
    }
}
