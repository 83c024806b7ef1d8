/*
 * Drives the weekly review and the custom review against the stub server. The first test waits for
 * the mastered count, then starts the review pages, whose list arrives through the application
 * cache under "review_wrong_list" rather than in the intent. It answers each page with the answer
 * helper, finishes, checks the uploaded results, and then reads the progress chart's private mList
 * by reflection. The second test works the custom dialog only through the words it shows, using
 * tap: it checks the empty-choice toast, then the dates and subject of the request and the cached
 * list it produced.
 */
package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.view.AxisView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

import stubserver.StubServer;

/**
 * Review of the last week's mistakes: mastered ones are only counted ("已掌握：1/3"), the others are handed to
 * the review pages, whose answers are sent when the review is finished and show in the review progress chart; a
 * custom review (its dialog: a range and a subject) reviews the mistakes of that subject in that range.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReviewRecommendTest {

    /**
     * Supplies the application and the stub server whose recorded requests the tests filter by
     * path.
     */
    @Rule
    public Host host = new Host();

    @Test
    public void unmasteredMistakesAreReviewed() throws Exception {
        StubServer server = host.server;
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        Button progress = activity.findViewById(R.id.progress);
        // The button's text only starts with 已掌握 once the list has been loaded, so it serves as
        // the readiness signal.
        for (int i = 0; i < 200 && !progress.getText().toString().startsWith("已掌握"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One of the three mistakes is mastered, which leaves the two that the review pages get.
        assertEquals("已掌握：1/3", progress.getText().toString());
        // The default review asks for every subject, which the request encodes as subjectid 0.
        assertEquals("0", server.calls().stream()
                .filter(c -> c.path.endsWith("getMistakeListLimitByDate")).findFirst().get().query.get("subjectid"));

        progress.performClick();
        // getNextStartedActivity removes the intent from the queue, so the chart intent read later
        // is the next one started.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(ReviewQuestionActivity.class.getName(), review.getComponent().getClassName());
        // The list to review is read from the application cache and must hold only the two
        // unmastered mistakes.
        List<?> toReview = (List<?>) ApplicationHolder.getInstance().getCache().getAsObject("review_wrong_list");
        assertEquals(2, toReview.size());

        // the review pages: the first of the two, its question's options shown with the page's buttons
        ReviewQuestionActivity pages = Robolectric.buildActivity(ReviewQuestionActivity.class, review).setup().get();
        for (int i = 0; i < 200 && !server.called("getQuestionInfo"); i++) {
            Thread.sleep(25);
        }
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The title counts pages as current over total, starting at 1.
        assertEquals("复习题目(1/2)", ((TextView) pages.findViewById(R.id.tv_title)).getText().toString());
        // the first page asks how often its mistake was answered, by its code
        assertEquals("q101", server.calls().stream().filter(c -> c.path.endsWith("getQuestionInfo")).findFirst()
                .get().query.get("questionids"));
        // The options row is the first child of base_hori_right_linear; a mistake with two options
        // yields two children.
        ViewGroup options = (ViewGroup) ((ViewGroup) pages.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        assertEquals(2, options.getChildCount());
        // A positive height shows the options were actually laid out, not just attached.
        assertTrue(options.isShown() && options.getHeight() > 0);
        Button submit = pages.findViewById(R.id.bt_submit);
        assertTrue(submit.isShown());
        assertEquals("提交", submit.getText().toString());

        // the first answered right (A), the second wrong (B); finishing sends both results and closes the pages
        answer(pages, "1/2", 0);
        answer(pages, "2/2", 1);
        pages.findViewById(R.id.review_question_complete_tv).performClick();
        Host.awaitOnClock(pages::isFinishing);
        assertTrue(pages.isFinishing());
        // Only the first upload request is checked, and its body is the failure message.
        String results = server.calls().stream().filter(c -> c.path.endsWith("uploadIsRightResult")).findFirst().get().body;
        assertTrue(results, results.contains("{\"recordId\":\"r101\",\"value\":2}") && results.contains("{\"recordId\":\"r102\",\"value\":1}"));

        // the progress chart, from the review screen's link
        activity.findViewById(R.id.review_chart_text).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewProgressActivity.class.getName(), chart.getComponent().getClassName());
        ReviewProgressActivity progressChart = Robolectric.buildActivity(ReviewProgressActivity.class, chart).setup().get();
        AxisView axis = progressChart.findViewById(R.id.review_progress_axis_view);
        // The chart's data is read from the field named mList, so renaming that field breaks this
        // test; the wait ends once the field is non-null.
        Host.await(() -> ReflectionHelpers.getField(axis, "mList") != null);
        // bars per subject: reviewed, then mastered (数学: 101 now mastered, 102 not; 语文's one mastered before)
        StringBuilder bars = new StringBuilder();
        // Each group contributes its name and a colon, followed by each item's name, count and a
        // space, which builds the string compared below.
        for (AxisView.Group group : ReflectionHelpers.<List<AxisView.Group>>getField(axis, "mList")) {
            bars.append(group.getName()).append(':');
            for (AxisView.Item item : group.getList()) {
                bars.append(item.getName()).append(item.getNum()).append(' ');
            }
        }
        assertEquals("复习题数:数学2 语文1 复习掌握题数:数学1 语文1 ", bars.toString());
    }

    @Test
    public void customRangeAndSubjectPickedByTheirWordsAreReviewed() throws Exception {
        StubServer server = host.server;
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        // The custom button opens a dialog, and idling lets it show before ShadowDialog fetches
        // it.
        activity.findViewById(R.id.custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        // Confirming with neither range nor subject chosen must only toast and leave the dialog
        // open.
        tap(window, "确定");
        assertEquals("请选择科目与日期~", ShadowToast.getTextOfLatestToast());

        // the last month's 数学 mistakes: 101 and 102 (the 语文 one is mastered)
        tap(window, "近一个月");
        tap(window, "数学");
        tap(window, "确定");
        // A full choice closes the dialog before the review is started.
        assertFalse(dialog.isShowing());
        Intent review = null;
        for (int i = 0; i < 200 && (review = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ReviewQuestionActivity.class.getName(), review.getComponent().getClassName());
        // The request is picked by subjectid 2 so that the startup request for all subjects
        // (subjectid 0) is skipped.
        StubServer.Call asked = server.calls().stream().filter(c -> c.path.endsWith("getMistakeListLimitByDate")
                && "2".equals(c.query.get("subjectid"))).findFirst().get();
        // 近一个月 becomes a start date one month before today, in LocalDate's yyyy-MM-dd form.
        assertEquals(LocalDate.now().minusMonths(1).toString(), asked.query.get("startDate"));
        assertEquals(LocalDate.now().toString(), asked.query.get("endDate"));
        StringBuilder reviewed = new StringBuilder();
        // Each cached mistake is written as its question id followed by its subject, in list
        // order.
        for (Object mistake : (List<?>) ApplicationHolder.getInstance().getCache().getAsObject("review_wrong_list")) {
            reviewed.append(((NoteItemData) mistake).questionid).append(((NoteItemData) mistake).subject).append(' ');
        }
        assertEquals("101数学 102数学 ", reviewed.toString());
    }

    /** Taps the control the user sees with this word (a grid's item through its grid); it must show. */
    private static void tap(View window, String word) {
        View view = Start.withText(window, word);
        // A nonzero size stands in for being visible, and the word names the failing control.
        assertTrue(word, view.getWidth() > 0 && view.getHeight() > 0);
        // A grid item's click has to go through its AdapterView with performItemClick, because the
        // grid's item listener is what reacts, not the child view's own click.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view.getParent();
            int position = grid.getPositionForView(view);
            grid.performItemClick(view, position, grid.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Idling runs whatever the tap posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the review page numbered {@code no} with its option {@code option} and submits it. */
    private static void answer(ReviewQuestionActivity pages, String no, int option) throws Exception {
        ViewGroup pager = pages.findViewById(R.id.doquestion_viewPager);
        View page = null;
        // Scans every attached page because the pager keeps several pages at once; the page whose
        // tv_pageno reads no is used, and if none matches, page stays null and the next lookup
        // throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView pageNo = pager.getChildAt(i).findViewById(R.id.tv_pageno);
            page = pageNo != null && no.equals(pageNo.getText().toString()) ? pager.getChildAt(i) : page;
        }
        ViewGroup options = (ViewGroup) ((ViewGroup) page.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        // The click goes to the option's hori_choose_option_bg view inside the chosen option.
        options.getChildAt(option).findViewById(R.id.hori_choose_option_bg).performClick();
        page.findViewById(R.id.bt_submit).performClick();
        // About half a second of sleeps with idles lets the submission settle before the next page
        // is answered.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
