/*
 * Opens the mistake-book home through its intent action in a w1280dp-h800dp landscape
 * configuration and checks it against the host's stub server. open resolves the activity, builds
 * it and waits for two rows. Each test then reads the list, clicks inside its rows or dialogs, and
 * inspects the calls the server recorded. The activity built by open is kept in a field so the
 * compose test can find the compose button and the next started intent. Asynchronous loading is
 * waited out by waitFor, which alternates real sleeps with main-looper time.
 */
package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.adapter.WrongTopicAdapter;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The mistake-book home opened by the knowledge app's action shows the user's mistakes of the asked subject,
 * fetched from the host that mistakenote.cfg names (the host's set-up writes it), on the screen as laid out; a mistake deleted (item delete, then
 * confirm) leaves the server and the reloaded list; mistakes chosen for a paper are composed under the name given in
 * its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MistakeBookHomeTest {

    @Rule
    public Host host = new Host();

    /**
     * Set by open and read by the compose test; it is null until open has run.
     */
    private Activity activity;

    private RecyclerView open() throws Exception {
        Intent intent = new Intent("android.intent.action.priknowlegerrorqustion").putExtra("subject", "数学")
                .setPackage(host.app.getPackageName());
        // Resolves the action within the app's own package; if no activity answers it, found is
        // null and the next line throws.
        ResolveInfo found = host.app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(host.app, found.activityInfo.name);
        // The class is loaded by name so Robolectric builds exactly the resolved activity; setup
        // takes it through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class),
                intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.wrong_topic_srv);
        // Callers rely on rows 0 and 1 being laid out, so open returns only once the list has two
        // children, or it fails with timed out.
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void mathMistakesOfTheUserAreListed() throws Exception {
        RecyclerView list = open();
        WrongTopicAdapter adapter = (WrongTopicAdapter) list.getAdapter();

        assertEquals(101, adapter.getDataSource().get(0).questionid);
        assertEquals(102, adapter.getDataSource().get(1).questionid);
        assertTrue(list.isShown());
        assertTrue(list.getHeight() > 0);
        assertTrue(list.getChildAt(0).getHeight() > 0);
        // The intent names the subject by the word 数学, yet the first getWrongTopicList request
        // must carry subjectid 2.
        assertEquals("2", host.server.calls().stream()
                .filter(c -> c.path.endsWith("getWrongTopicList")).findFirst().get().query.get("subjectid"));
    }

    @Test
    public void deletedMistakeLeavesTheList() throws Exception {
        RecyclerView list = open();
        WrongTopicAdapter adapter = (WrongTopicAdapter) list.getAdapter();

        // findViewHolderForAdapterPosition needs the row laid out, which open ensures; row 0 holds
        // question 101.
        View delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_wrong_topic_delete_tv);
        delete.performClick();
        // The confirmation is taken as the latest dialog shown, so it is fetched right after the
        // delete click.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_positive_btn).performClick();
        // the list is fetched again once the server has deleted it
        waitFor(() -> host.server.calls().stream().filter(c -> c.path.endsWith("getWrongTopicList")).count() == 2
                && list.getChildCount() == 1);

        assertEquals(102, adapter.getDataSource().get(0).questionid);
        // The delete request carries the id followed by a comma, so 101 is sent as "101,".
        assertEquals("101,", host.server.calls().stream()
                .filter(c -> c.path.endsWith("deleteWrongTopic")).findFirst().get().query.get("questionids"));
    }

    /**
     * Native graphics mode gives real text measurement, which the check on the proposed name's
     * line width depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenMistakeIsComposedUnderTheNameGiven() throws Exception {
        RecyclerView list = open();
        View compose = activity.findViewById(R.id.wrong_topic_print_wrong_question_btn);
        // The compose button is clicked, the second row (question 102) is ticked, and then the
        // button is clicked again; the looper is idled after each click so the views or dialog it
        // produces exist before use.
        compose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_wrong_topic_cb).performClick();
        compose.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the name dialog's controls show within the height the screen gives it; the name is proposed whole
        Dialog naming = ShadowDialog.getLatestDialog();
        View window = naming.getWindow().getDecorView();
        for (int id : new int[]{R.id.input_document_name_and_other_close_iv, R.id.dialog_input_document_name_cancel_tv,
                R.id.dialog_input_document_name_confirm_tv}) {
            View control = naming.findViewById(id);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            // A control passes only if it is shown, has non-zero height and its bottom edge is at
            // or above the window's; at y 300 with height 48 it ends at 348, which must not exceed
            // the decor view's height.
            assertTrue(control.isShown() && control.getHeight() > 0 && at[1] + control.getHeight() <= window.getHeight());
        }
        EditText name = naming.findViewById(R.id.search_edit_et);
        assertEquals("数学复习题", name.getText().toString());
        // The first line's width must fit inside the field's width less its left and right
        // padding, so the proposed name is not cut.
        assertTrue(name.getLayout().getLineWidth(0) <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());

        name.setText("方程练习");
        naming.findViewById(R.id.dialog_input_document_name_confirm_tv).performClick();
        // Confirming starts the preview, so it is read as the activity's next started intent; its
        // id list is "102", the one ticked row.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("方程练习", preview.getStringExtra("documentName"));
        assertEquals("102", preview.getStringExtra("questionCodeAndIds"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms so background work can finish, then advances the main looper 250
        // ms to run what was posted; 200 rounds bound the wait at about 10 s of real time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        // The condition is checked again after the loop, so an unmet condition fails with timed
        // out instead of returning silently.
        assertTrue("timed out", done.getAsBoolean());
    }
}
