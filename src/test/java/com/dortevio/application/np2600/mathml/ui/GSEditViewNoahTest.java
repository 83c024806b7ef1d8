/*
 * Builds the formula edit field inside a plain Robolectric activity and gives it text mixed with
 * MathML. It then checks both the text the field returns and the pixels it draws in native
 * graphics mode. Drawing is checked by scanning a bitmap twice: first for the rightmost column
 * with ink, then for the separate vertical runs of ink near that column. Each test calls quit on
 * the field when done.
 */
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
 * The formula edit field keeps typed text and a MathML formula as its items, gives them back as its text and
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
        // 0x40000000 is MeasureSpec.EXACTLY, so the field is measured at exactly 600 by 120.
        // Layout then gives it those bounds, so drawing has a real size to work with.
        field.measure(600 | 0x40000000, 120 | 0x40000000);
        field.layout(0, 0, 600, 120);
        String formula = "<math><mrow><mfrac><mn>1</mn><mn>2</mn></mfrac></mrow></math>";

        field.setText("y" + formula);

        assertEquals("y" + formula, field.getGSText());
        Bitmap shot = Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888);
        field.draw(new Canvas(shot));
        // ink by column, leaving out the caret (a line across the field)
        int lastInk = 0;
        for (int x = 0; x < 600; x++) {
            int rows = 0;
            for (int y = 0; y < 120; y++) {
                // A pixel counts as ink when its red channel is below 128, so dark strokes count
                // on a light background.
                rows += Color.red(shot.getPixel(x, y)) < 128 ? 1 : 0;
            }
            // A column is kept only if its ink covers fewer than 60 of its 120 rows. lastInk ends
            // as the rightmost such column.
            if (rows > 0 && rows < 60) {
                lastInk = x;
            }
        }
        // the fraction is drawn after the letter: numerator and denominator, one above the other
        assertTrue("ink ends at " + lastInk, lastInk > 26);
        int groups = 0;
        boolean inInk = false;
        for (int y = 0; y < 120; y++) {
            boolean ink = false;
            // Scans a five-column strip, from lastInk-4 up to lastInk, so a thin stroke one or two
            // columns left of the last one still counts for its row.
            for (int x = lastInk - 4; x <= lastInk; x++) {
                ink |= Color.red(shot.getPixel(x, y)) < 128;
            }
            // A group starts at each change from a row without ink to a row with ink. For example,
            // a numerator run and a denominator run separated by blank rows give 2.
            groups += ink && !inInk ? 1 : 0;
            inInk = ink;
        }
        assertTrue("ink groups " + groups, groups >= 2);
        field.quit();
    }

    @Test
    public void pasteWithAnEmptyClipboardAddsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GSEditViewNoah field = new GSEditViewNoah(activity);
        activity.setContentView(field, new FrameLayout.LayoutParams(600, 120));
        field.setText("y");

        // The paste goes through the field's context-menu handler. With nothing on the clipboard,
        // the text stays "y".
        field.onTextContextMenuItem(android.R.id.paste);

        assertEquals("y", field.getGSText());
        field.quit();
    }
}
