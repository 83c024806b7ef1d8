package com.dortevio.application.np2600.mathml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * P4 J16: the formula edit field keeps typed text and a MathML formula as its items, gives them back as its text and
 * draws the formula after the letters.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
public class GSEditViewNoahTest {

    @Rule
    public Host host = new Host();

    @Test
    public void textAndFormulaAreKeptAndDrawnInTurn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GSEditViewNoah field = new GSEditViewNoah(activity);
        activity.setContentView(field, new FrameLayout.LayoutParams(600, 120));
        field.measure(600 | 0x40000000, 120 | 0x40000000);
        field.layout(0, 0, 600, 120);
        String formula = "<math><mrow><mfrac><mn>1</mn><mn>2</mn></mfrac></mrow></math>";

        field.setText("x=" + formula);

        assertEquals("x=" + formula, field.getGSText());
        Bitmap shot = Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888);
        field.draw(new Canvas(shot));
        int lastInk = 0;
        int fractionRows = 0;
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 120; y++) {
                if (Color.red(shot.getPixel(x, y)) < 128) {
                    lastInk = x;
                }
            }
        }
        // the fraction is drawn after the letters: ink reaches past the two typed characters, over two lines
        assertTrue("ink ends at " + lastInk, lastInk > 60);
        for (int y = 0; y < 120; y++) {
            for (int x = lastInk - 10; x <= lastInk; x++) {
                if (Color.red(shot.getPixel(x, y)) < 128) {
                    fractionRows++;
                    break;
                }
            }
        }
        assertTrue("rows " + fractionRows, fractionRows > 20);
        field.quit();
    }
}
