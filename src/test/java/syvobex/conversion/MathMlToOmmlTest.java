package syvobex.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import syvobex.conversion.preprocess.TextPreprocessor;

/** P4 J27 (no caller in the program): MathML is converted to OMML; broken MathML gives the error mark. */
public class MathMlToOmmlTest {

    @Test
    public void fractionBecomesAnOmmlFraction() {
        String omml = TextPreprocessor.convert("<math><mfrac><mn>1</mn><mn>2</mn></mfrac></math>");
        assertTrue(omml, omml.contains("<m:f>") && omml.contains("<m:num>"));
    }

    @Test
    public void brokenMathMlGivesTheErrorMark() {
        assertEquals("$ Error $", TextPreprocessor.convert("<math><mi>x</mi>"));
    }
}
