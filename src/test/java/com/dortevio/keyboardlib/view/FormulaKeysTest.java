package com.dortevio.keyboardlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dortevio.keyboardlib.DortevioKeyboard;
import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * On the math keyboard, 二次方根, 2 and 确定 put the formula into the focused editor as LaTeX. The system
 * starts the keyboard's input (which builds its keyboard view) and shows the view it asks for; the host cannot
 * give the keyboard its own window, so the view is shown in a window of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FormulaKeysTest {

    @Rule
    public Host host = new Host();

    @Test
    public void squareRootOfTwoReachesTheEditorAsLatex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        EditorInfo info = new EditorInfo();
        DortevioKeyboard ime = Robolectric.buildService(DortevioKeyboard.class).create().get();
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface()).startInput(edit.onCreateInputConnection(info), info);
        View keyboard = ime.onCreateInputView();
        activity.getWindowManager().addView(keyboard, new WindowManager.LayoutParams());

        tap(keyboard, KeyCode.MathKeyCH.Tag5);
        tap(keyboard, "2");
        tap(keyboard, KeyCode.TagComp);

        assertEquals("<latex>\\sqrt{2}</latex>", edit.getText().toString());
    }

    /** Taps the shown key that sends this tag. */
    private static void tap(View view, String tag) {
        View key = shownKey(view, tag);
        assertNotNull(tag, key);
        key.performClick();
    }

    private static View shownKey(View view, String tag) {
        if (tag.equals(view.getTag()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View key = shownKey(((ViewGroup) view).getChildAt(i), tag);
            if (key != null) {
                return key;
            }
        }
        return null;
    }
}
