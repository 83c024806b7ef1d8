/*
 * Connects the DortevioKeyboard input method to an EditText through the input connection of the
 * edit and checks what its key calls write. Key presses append their text, the delete tag removes
 * one character, and WriteContent puts a LaTeX-tagged formula in exactly as given.
 */
package com.dortevio.keyboardlib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The math keyboard commits its keys and formulas into the focused editor and deletes with its delete key. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KeyboardCommitTest {

    @Rule
    public Host host = new Host();

    @Test
    public void keysAndFormulasReachTheEditor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        EditorInfo info = new EditorInfo();
        // The editor fills info and returns the connection that the keyboard writes through.
        InputConnection ic = edit.onCreateInputConnection(info);
        // startInput on the next line is how the system binds the keyboard to an editor; without
        // it the key calls have no connection to write to.
        DortevioKeyboard ime = Robolectric.buildService(DortevioKeyboard.class).create().get();
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface()).startInput(ic, info);

        ime.PressKeyCode("1");
        ime.PressKeyCode("2");
        // Each press commits at the cursor, so "1" then "2" reads "12".
        assertEquals("12", edit.getText().toString());
        // The delete tag removes the character before the cursor: "12" becomes "1".
        ime.PressKeyCode(KeyCode.TagDel);
        assertEquals("1", edit.getText().toString());
        ime.WriteContent("<latex>x^{2}</latex>");
        // The content is appended after "1" with its tags kept.
        assertEquals("1<latex>x^{2}</latex>", edit.getText().toString());
    }
}
