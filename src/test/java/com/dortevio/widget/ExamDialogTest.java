/*
 * Builds an ExamDialog over a plain activity with a title, a message and two button labels, and
 * records what its right-button listener is passed. It checks the shown message and right label,
 * that a right click reports BUTTON_POSITIVE, and that the dialog is no longer showing afterwards.
 */
package com.dortevio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The exam's prompt dialog shows the caller's texts and reports which button was pressed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ExamDialogTest {

    @Rule
    public Host host = new Host();

    @Test
    public void rightButtonReportsPositiveAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExamDialog dialog = new ExamDialog(activity, "提示", "现在交卷并评分？", "下次再说", "好的");
        // The one-element array lets the lambda write the result. It starts at 0, which differs
        // from BUTTON_POSITIVE (-1), so a listener that never fires fails the check.
        int[] which = {0};
        dialog.setRightBtnClickListener((d, w) -> which[0] = w);
        dialog.show();
        assertEquals("现在交卷并评分？", ((TextView) dialog.findViewById(R.id.exit_content)).getText().toString());
        Button right = dialog.findViewById(R.id.btn_right);
        assertEquals("好的", right.getText().toString());
        right.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertFalse(dialog.isShowing());
    }
}
