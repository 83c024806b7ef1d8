package com.dortevio.keyboardlib.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** P4 J21: with the formula editor open, structure and character keys build a formula that confirm sends as LaTeX. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FormulaKeysTest {

    @Rule
    public Host host = new Host();

    @Test
    public void squareRootOfTwoIsSentAsLatex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoahKeyBoarView keyboard = new NoahKeyBoarView(activity);
        activity.setContentView(keyboard);
        List<String> written = new ArrayList<>();
        keyboard.addKeyBoarHandler(new IkeyBoarHandler() {
            public void WriteContent(String content) {
                written.add(content);
            }

            public void PressKeyCode(String keyCode) {
                written.add("key:" + keyCode);
            }

            public void SelectContent(String content) {
            }

            public void ShowMathEditText() {
            }
        });

        keyboard.handler.ShowMathEditText();
        keyboard.handler.PressKeyCode(KeyCode.MathKeyCH.Tag5);
        keyboard.handler.PressKeyCode("2");
        keyboard.handler.PressKeyCode(KeyCode.TagComp);
        // the editor is closed: keys go to the editor's owner again
        keyboard.handler.PressKeyCode("3");

        assertEquals(List.of("<latex>\\sqrt{2}</latex>", "key:3"), written);
    }
}
