/*
 * Walks a mistake from the home list through the question viewer into the editor. It then drives
 * the editor's remark field, type picker and cause dialog, and checks what the stub server
 * received and what the editor returns. openEditor builds each activity from the intent the
 * previous one started, since Robolectric records started intents rather than launching them.
 * Between steps it waits for the list and for the question fetch. Dialogs are reached as
 * ShadowDialog's latest dialog after the main looper is idled, and find locates controls by their
 * text and requires them to be measured. The last two tests also build the picker view directly to
 * check it outside the editor's own buttons.
 */
package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import com.dortevio.dbrelated.mistakenote.NoteItemData;

import stubserver.StubServer;

/** A mistake opened in the viewer is edited (its remark, its type through the type picker, a cause added through the cause dialog; the stage's subjects are offered) and saved: the server takes the change, the viewer gets the item back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MistakeEditTest {

    @Rule
    public Host host = new Host();

    /** The home's first mistake opened in the viewer, then in the editor. */
    private Activity openEditor() throws Exception {
        // Opens the home for 数学 the way its action does, so the first row is the mistake later
        // saved as 101.
        Intent intent = new Intent("android.intent.action.priknowlegerrorqustion").putExtra("subject", "数学")
                .setPackage(host.app.getPackageName());
        ResolveInfo found = host.app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(host.app, found.activityInfo.name);
        Activity home = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class),
                intent).setup().get();
        RecyclerView list = home.findViewById(R.id.wrong_topic_srv);
        waitFor(() -> list.getChildCount() == 2);
        // Clicking the row's body starts the viewer; its intent is taken from the home's shadow
        // and built here.
        list.getChildAt(0).findViewById(R.id.item_wrong_topic_self_cl).performClick();
        Activity viewer = Robolectric.buildActivity(LookQuestionActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // The edit button is used only after the viewer has requested the question.
        waitFor(() -> host.server.called("getQuestionInfo"));
        viewer.findViewById(R.id.look_question_edit_btn).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        // If the edit click started nothing, the test fails here on a clear null check rather than
        // inside buildActivity.
        assertNotNull(edit);
        return Robolectric.buildActivity(WrongQuestionDetailEditActivity.class, edit).setup().get();
    }

    @Test
    public void editedRemarkIsSaved() throws Exception {
        Activity editor = openEditor();
        // the stage's subjects are offered, the mistake's own among them
        ViewGroup subjects = editor.findViewById(R.id.wrong_question_edit_subject_fl);
        assertTrue(subjects.isShown());
        // texts gathers the texts under the group; its string form is the assertion message, so a
        // failure shows what was offered.
        assertTrue(MvvmServer.texts(subjects).toString(), MvvmServer.texts(subjects).contains("数学"));
        // its mastery choices and its save button, with their words, on the screen
        RadioButton notYet = editor.findViewById(R.id.wrong_question_edit_not_understand_rb);
        assertTrue(notYet.isShown());
        assertEquals("未掌握", notYet.getText().toString());
        Button save = editor.findViewById(R.id.wrong_question_edit_save_btn);
        assertEquals("确定", save.getText().toString());
        int[] at = new int[2];
        save.getLocationInWindow(at);
        // The save button's bottom must lie within the decor view's height, so the button is
        // reachable on the 800 dp screen.
        assertTrue(save.isShown() && at[1] + save.getHeight() <= editor.getWindow().getDecorView().getHeight());
        ((EditText) editor.findViewById(R.id.wrong_question_edit_remark_et)).setText("进位忘了加");
        editor.findViewById(R.id.wrong_question_edit_save_btn).performClick();
        // Waiting for isFinishing lets the save run before the server's update call and the
        // editor's result are read.
        waitFor(editor::isFinishing);

        StubServer.Call update = host.server.calls().stream().filter(c -> c.path.endsWith("updateWrongTopic")).findFirst().get();
        // The update names the mistake by idOrKey, 101 for the home's first row, and carries the
        // typed remark in its body.
        assertEquals("101", update.query.get("idOrKey"));
        assertTrue(update.body, update.body.contains("进位忘了加"));
        // the edit changes no grade, so none goes with it to overwrite the record's own
        assertFalse(update.body, update.body.contains("\"grade\""));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The item returned in the result is a NoteItemData whose description is the new remark.
        assertEquals("进位忘了加", ((NoteItemData) shadowOf(editor).getResultIntent().getSerializableExtra("item")).description);
    }

    @Test
    public void pickedTypeIsKeptByItsConfirm() throws Exception {
        Activity editor = openEditor();
        TextView type = editor.findViewById(R.id.wrong_question_edit_question_type_tv);
        type.performClick();
        View picker = shownDialog();
        GridView types = picker.findViewById(R.id.typefrom);
        // Clicks position 1 with id 1, the second type, which the label must then show as 填空题.
        types.performItemClick(types.getChildAt(1), 1, 1);
        // find returns null when no such text is shown, so a missing confirm fails here with a
        // NullPointerException.
        find(picker, "确定").performClick();
        // The confirm must close the picker before the label is checked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("填空题", type.getText().toString());

        editor.findViewById(R.id.wrong_question_edit_save_btn).performClick();
        waitFor(editor::isFinishing);
        StubServer.Call update = host.server.calls().stream().filter(c -> c.path.endsWith("updateWrongTopic")).findFirst().get();
        // The picked type has to reach the server in the update body, not only the label.
        assertTrue(update.body, update.body.contains("填空题"));
    }

    @Test
    public void causeAddedInTheCauseDialogShows() throws Exception {
        Activity editor = openEditor();
        find(editor.getWindow().getDecorView(), "添加错误原因").performClick();
        View causes = shownDialog();
        // +添加 reveals the input field, which must be shown before text is typed into it.
        find(causes, "+添加").performClick();
        EditText cause = causes.findViewById(R.id.et_error_course);
        assertTrue(cause.isShown());
        cause.setText("看错符号");
        find(causes, "确定").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The cause area must show exactly one text, the cause just typed, so the list prints as
        // [看错符号].
        assertEquals("[看错符号]", MvvmServer.texts(editor.findViewById(R.id.wrong_question_edit_errorcause_ll)).toString());
    }

    /** A cause added (by the keyboard's done, not picked) is offered again the next time, in the cause dialog and the reason picker. */
    @Test
    public void causeAddedEarlierIsOfferedAgain() throws Exception {
        Activity editor = openEditor();
        find(editor.getWindow().getDecorView(), "添加错误原因").performClick();
        View causes = shownDialog();
        find(causes, "+添加").performClick();
        EditText cause = causes.findViewById(R.id.et_error_course);
        cause.setText("看错符号");
        // The keyboard's done action is sent straight to the field, adding the cause without
        // picking it from a list.
        cause.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        find(causes, "确定").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        find(editor.getWindow().getDecorView(), "添加错误原因").performClick();
        // Reopening the dialog from the same editor must list the added cause.
        assertNotNull(Start.withText(shownDialog(), "看错符号"));

        // A fresh picker with a new model and no listener, shown for error causes, must offer the
        // cause as well, so the cause outlives the dialog that added it.
        com.dortevio.mistakenote.view.SelectErrorOrSelectQuestionTypeView reasons =
                new com.dortevio.mistakenote.view.SelectErrorOrSelectQuestionTypeView(editor, new com.dortevio.mistakenote.model.UseSelectModel(), null);
        reasons.show(com.dortevio.mistakenote.view.SelectErrorOrSelectQuestionTypeView.TYPE_SELECT_ERROR);
        assertNotNull(Start.withText(shownDialog(), "看错符号"));
    }

    /** A picker whose owner listens for its dismissal takes a type picked on its second showing too. */
    @Test
    public void pickerShownAgainTakesThePickedType() throws Exception {
        Activity editor = openEditor();
        com.dortevio.mistakenote.model.UseSelectModel model = new com.dortevio.mistakenote.model.UseSelectModel();
        // The subject is set on the model before the picker is built; onBackWithType records
        // model.type at each return.
        model.subject = "数学";
        java.util.List<String> taken = new java.util.ArrayList<>();
        com.dortevio.mistakenote.view.SelectErrorOrSelectQuestionTypeView picker =
                new com.dortevio.mistakenote.view.SelectErrorOrSelectQuestionTypeView(editor, model,
                        new com.dortevio.mistakenote.view.SelectGradeView.OnPopBackListener() {
                            public void onBack() {
                            }

                            public void onBackWithType(int type) {
                                taken.add(model.type);
                            }
                        });
        // A dismissal listener is registered, even an empty one, because that owner setup is the
        // case this test covers.
        picker.setOnDismissListener(() -> { });
        // The same picker is shown twice, picking position 0 and then position 1. Each showing
        // closes through the back button and must leave the picker hidden.
        for (int pick = 0; pick < 2; pick++) {
            picker.show(com.dortevio.mistakenote.view.SelectErrorOrSelectQuestionTypeView.TYPE_SELECT_QUESTION_TYPE);
            View window = shownDialog();
            GridView types = window.findViewById(R.id.typefrom);
            types.performItemClick(types.getChildAt(pick), pick, pick);
            window.findViewById(R.id.backBt).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(picker.isShow());
        }
        // The last recorded type comes from the second showing, position 1, which is 填空题; if no
        // type were recorded at all, get(-1) throws.
        assertEquals("填空题", taken.get(taken.size() - 1));
    }

    /** The latest dialog's window, laid out, with its controls measured. */
    private static View shownDialog() {
        // Idling first lets the dialog show and be laid out, so its decor view has a size.
        shadowOf(Looper.getMainLooper()).idle();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(window.getWidth() > 0 && window.getHeight() > 0);
        return window;
    }

    /** The shown text view with this word, measured on the screen. */
    private static View find(View view, String word) {
        // Start.withText may find nothing; null is then returned unchecked and the caller's click
        // throws.
        View found = Start.withText(view, word);
        if (found != null) {
            // The word is the assertion message, naming the control that has no size.
            assertTrue(word, found.getWidth() > 0 && found.getHeight() > 0);
        }
        return found;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 100 rounds of a 50 ms sleep plus 250 ms of looper time, about 5 s of real
        // time, before the final check fails with timed out.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
