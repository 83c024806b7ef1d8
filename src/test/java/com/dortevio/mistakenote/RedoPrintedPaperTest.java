/*
 * Opens RedoWrongQuestionActivity the way an app intent reaches it and checks what the stub server
 * held by the Host rule is asked and what the pager shows. An unknown paper (42) must end with no
 * pages, and paper 1 must end with two pages. Marks are fed straight into the activity with
 * onRecevieWrongResult, not by tapping. Pressing complete must start the result screen with the
 * counts and upload the marks for that paper. Each wait pairs a real sleep with idling the main
 * looper and gives up after a fixed number of rounds, so replies that land on the wall clock are
 * delivered to the views before anything is asserted.
 */
package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.entity.WrongResult;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/**
 * Redoing a printed paper, opened as the print preview's collect button opens it: the mistakes of the paper
 * of that id come from the server, the right/wrong marks (as the question pages report them) are sent back for that
 * paper and the result page gets the counts; a paper the server does not know shows no questions.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RedoPrintedPaperTest {

    /**
     * Supplies the application and the stub server whose recorded calls every assertion below
     * inspects.
     */
    @Rule
    public Host host = new Host();

    private RedoWrongQuestionActivity open(int paper) {
        // as PrintPreviewActivity's collect button sends it: the print record's id
        Intent intent = new Intent("com.dortevio.action.redo_wrong_question").setPackage(host.app.getPackageName());
        // The action must resolve to a manifest-declared activity; if it does not, resolveActivity
        // returns null and this line throws before any activity is built.
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup() drives the activity through create, start and resume, which is what starts its
        // fetch of the paper's mistakes.
        return Robolectric.buildActivity(RedoWrongQuestionActivity.class, intent.putExtra("id", paper)).setup().get();
    }

    @Test
    public void marksOfThePaperAreSentAndCounted() throws Exception {
        StubServer server = host.server;
        // Paper 42 is unknown to the server, so this pager is expected to stay empty.
        ViewPager none = open(42).findViewById(R.id.redo_wrong_question_vp);
        // Waits at most 200 rounds for the list request to be made at all, advancing the looper's
        // clock by 100 ms each round.
        for (int i = 0; i < 200 && !server.called("getWrongTopicListByPrintId"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // The request having been made does not mean its empty reply was applied, so a further
        // pause and idle come before checking that the adapter is absent or holds zero pages.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.getAdapter() == null || none.getAdapter().getCount() == 0);

        // paper 1 of the user's print records: mistakes 101 and 102
        RedoWrongQuestionActivity activity = open(1);
        ViewPager pages = activity.findViewById(R.id.redo_wrong_question_vp);
        // Polls until both of paper 1's mistakes are paged; an adapter that is still null counts
        // as not ready.
        for (int i = 0; i < 200 && (pages.getAdapter() == null || pages.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("r101", activity.getQuestion(0).noteItemData.recordId);
        assertEquals("r102", activity.getQuestion(1).noteItemData.recordId);
        // Only waits on the wall clock for the first page's question request; the 40 idle rounds
        // after it let that reply reach the page.
        for (int i = 0; i < 200 && !server.called("getQuestionInfo"); i++) {
            Thread.sleep(25);
        }
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the first page asks how often its mistake was answered, by its code
        assertEquals("q101", server.calls().stream().filter(c -> c.path.endsWith("getQuestionInfo")).findFirst()
                .get().query.get("questionids"));
        // each page offers its right and wrong marks
        RadioButton right = pages.getChildAt(0).findViewById(R.id.tick_rb_for_redo_wrong_question);
        assertTrue(right.isShown());
        assertEquals("做对了", right.getText().toString());
        assertEquals("做错了", ((RadioButton) pages.getChildAt(0).findViewById(R.id.cross_rb_for_redo_wrong_question)).getText().toString());

        // One right and one wrong mark are given, so the result screen must report one of each out
        // of two.
        int[] marks = {WrongResult.VALUE_RIGHT, WrongResult.VALUE_WRONG};
        for (int i = 0; i < marks.length; i++) {
            WrongResult mark = new WrongResult();
            mark.setRecordId(activity.getQuestion(i).noteItemData.recordId);
            mark.setValue(marks[i]);
            mark.setNoteItemData(activity.getQuestion(i).noteItemData);
            // The index passed must be the page's position, matching the question read with
            // getQuestion(i).
            activity.onRecevieWrongResult(i, mark);
        }
        activity.findViewById(R.id.redo_wrong_question_complete_tv).performClick();
        Intent result = null;
        // peekNextStartedActivity leaves the intent in the queue, and it is null until complete
        // has started the result screen.
        for (int i = 0; i < 200 && (result = shadowOf(activity).peekNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result);
        assertEquals(RedoWrongQuestionResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("total_count", -1));
        assertEquals(1, result.getIntExtra("right_count", -1));
        assertEquals(1, result.getIntExtra("wrong_count", -1));
        // The result screen is built from the same intent to check that it shows the right count
        // it was given.
        Activity counts = Robolectric.buildActivity(RedoWrongQuestionResultActivity.class, result).setup().get();
        assertEquals("1", ((TextView) counts.findViewById(R.id.redo_wrong_question_result_right_tv)).getText().toString());
        assertTrue(counts.findViewById(R.id.redo_wrong_question_result_wrong_tv).isShown());
        StubServer.Call upload = server.calls().stream()
                .filter(c -> c.path.endsWith("mistakesCollection/uploadWrongResult")).findFirst().get();
        // pdfId must equal the "id" extra that opened the activity (1).
        assertEquals("1", upload.query.get("pdfId"));
        // The record marked wrong must appear in the uploaded body, and the body is the failure
        // message.
        assertTrue(upload.body, upload.body.contains("r102"));
    }
}
