/*
 * Creates a fresh CalculatorView before each test and feeds it formula strings wrapped in exercise
 * or show tags. For exercises, setRestoreNums fills the answer boxes from a record string and
 * getResult grades them. getFillRecords returns the record in the same form. Show formulas and
 * failed parses are checked through the child views the widget builds.
 */
package com.dortevio.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The vertical-arithmetic widget parses a tagged formula, takes filled digits back and grades them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CalculatorViewFormulaTest {

    @Rule
    public Host host = new Host();

    private CalculatorView view;

    @Before
    public void newView() {
        view = new CalculatorView(host.app);
    }

    @Test
    public void additionExerciseGradesTheFilledSum() {
        view.setFormula("<vermath-exer>125+37=162</vermath-exer>");
        view.setRestoreNums("1|,6|1,2|");
        assertTrue(view.getResult());
        // The record read back matches the string set in, so the fills survive a round trip.
        assertEquals("1|,6|1,2|", view.getFillRecords());

        // Only the last value changes, 2 to 3, and grading fails, so that filled value is compared
        // against the sum.
        view.setRestoreNums("1|,6|1,3|");
        assertFalse(view.getResult());
    }

    @Test
    public void blankAddendIsTheOnlyBoxToFill() {
        view.setFormula("<vermath-exer>12+<blank>3</blank>=15</vermath-exer>");
        // With a blank addend, the record holds just the one value 3, which makes 12+3=15.
        view.setRestoreNums("3|");
        assertTrue(view.getResult());
        assertEquals("3|", view.getFillRecords());
    }

    @Test
    public void decimalDivisorIsScaledToWholeNumbers() {
        view.setFormula("<vermath-show>1.5/0.25=6</vermath-show>");
        // 1.5÷0.25 is shown as 150÷25: both numbers are multiplied by 100 so the divisor becomes
        // whole. The first child view holds this text.
        assertEquals("1.5÷0.25=150÷25", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void nonNumericDivisionBuildsNothing() {
        view.setFormula("<vermath-exer>a/3=1</vermath-exer>");
        // A letter in the dividend leaves no child views and an empty record, rather than
        // throwing.
        assertEquals(0, view.getChildCount());
        assertEquals("", view.getFillRecords());
    }
}
