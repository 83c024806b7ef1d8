/*
 * Has two tests. One opens MainActivity1, types a LaTeX entry into its field and checks that the
 * field is cleared and that one image holding a taller-than-wide bitmap is added to the list. The
 * other initializes the LaTeX library, has FlexibleRichTextViewExt render a single letter and a
 * fraction to bitmaps, and compares their heights. Native graphics mode makes those sizes come
 * from real drawing.
 */
package com.lanmerex.mathkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.knowledge.R;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.scilab.forge.jlatexmath.core.AjLatexMath;

/**
 * The keyboard test screen turns each LaTeX entry into a picture in its list and clears the field; the
 * rich text view draws LaTeX to a bitmap, a fraction taller than a letter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
public class MainActivity1Test {

    @Rule
    public Host host = new Host();

    @Test
    public void typedLatexBecomesAPictureInTheList() {
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class,
                Start.intent(host.app, MainActivity1.class.getName(), "")).setup().get();
        EditText field = activity.findViewById(R.id.lkd);
        LinearLayout list = activity.findViewById(R.id.mathlist);

        // No looper idle follows, so the conversion has to happen within this setText call for the
        // assertions below to pass.
        field.setText("<latex>\\frac{1}{2}</latex>");

        assertEquals("", field.getText().toString());
        assertEquals(1, list.getChildCount());
        // The first child of the list must be an ImageView whose drawable is a BitmapDrawable, or
        // the casts fail.
        Bitmap picture = ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap();
        // A fraction stacks 1 over 2, so its picture is expected to be taller than wide. The
        // message shows the actual size.
        assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getHeight() > picture.getWidth());
    }

    @Test
    public void latexRichTextIsDrawnToABitmap() {
        // The library is set up before the view renders anything.
        AjLatexMath.init(host.app);
        FlexibleRichTextViewExt view = new FlexibleRichTextViewExt(host.app);

        Bitmap letter = view.getBitmap("$$x$$");
        Bitmap fraction = view.getBitmap("$$\\frac{1}{2}$$");

        assertNotNull(letter);
        assertNotNull(fraction);
        // With integer division, a letter 20 px high needs a fraction above 30 px, and one 21 px
        // high needs one above 31 px.
        assertTrue(letter.getHeight() + " " + fraction.getHeight(), fraction.getHeight() > letter.getHeight() * 3 / 2);
    }
}
