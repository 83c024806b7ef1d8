package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.hori.sentsort.HoriSentenceSortLeftView;
import com.dortevio.noah_exam.widget.CustomFillComView;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import enginedata.EngineData;

/**
 * A school paper fetched by its id opens on the exam screen with one number per question and the first
 * question's options; a 53ttl paper of a ttl file shows its first question's option texts, and its sentence-sort
 * question a blank a word; a tutorship package opens at the paper address it is handed; a reading question shows its passage above its questions, and its first question's stem
 * and options whole, one of which, tapped, scores at hand-in; a paper whose questions name no points, handed in,
 * shows its report card; a subjective question, handed in, is rated by the learner, and its report card scores the
 * rating.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ExamPaperTest {

    @Rule
    public Host host = new Host();

    private Activity open(Intent intent) throws Exception {
        ResolveInfo info = host.app.getPackageManager().resolveActivity(intent, 0);
        Activity screen = Robolectric.buildActivity(ExamAct.class, new Intent(intent).setClassName(host.app, info.activityInfo.name))
                .setup().get();
        Host.await(() -> screen.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Touches 交卷 until it asks to confirm, then 确定: the exam's buttons take no touch within half a second of the last
     * one they took (com.dortevio.util.ClickUtil, on the looper's clock, which starts again with each test while that
     * time stays, so an earlier test's clock may have run further), so the learner touches it again half a second later,
     * for up to ten minutes of the looper's clock. */
    public static void handIn(Activity screen) {
        for (int i = 0; i < 1200 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Start.touch(screen.getWindow().getDecorView(), screen.findViewById(R.id.btn_hand_paper));
        }
        Start.touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void schoolPaperShowsItsQuestions() throws Exception {
        Activity screen = open(new Intent("com.dortevio.midtesting.action.exam").putExtra("from", 26)
                .putExtra("paperID", "7301").putExtra("gradeId", 7).putExtra("subjectId", 2));
        assertFalse(screen.isFinishing());
        // one number per question of the paper, and the first question's two options
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.topic_num_recyclerview)).getAdapter().getItemCount());
        ViewGroup options = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        assertEquals(2, options.getChildCount());
    }

    @Test
    public void ttlPaperShowsItsOptions() throws Exception {
        Activity screen = open(new Intent("dortevio.action.middle.school.sync.53ttl").putExtra("intent_param",
                "{\"type\":10,\"path\":\"" + EngineData.ttlPapers().getPath() + "\",\"subject\":\"数学\",\"eduStage\":\"3\"}"));
        // the first question's options, each drawn with its text
        ViewGroup options = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            ViewGroup option = options.getChildAt(i).findViewById(R.id.hori_choose_option_main);
            assertTrue(option.isShown() && option.getHeight() > 0);
            texts.append(((CustomFillComView) option.getChildAt(0)).getDrawString().trim()).append(' ');
        }
        assertEquals("6 7 8 ", texts.toString());
    }

    @Test
    public void tutorshipPaperOpensAtItsAddr() throws Exception {
        // a book of two papers, opened from the package at the second one's address (1)
        File book = new File(Environment.getExternalStorageDirectory(), "xueersi/two.xes");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), ("book RJ-初中-数学-七年级-上\npaper 10 5 8101\nq 1 5 1 + 1 = ? | %%A%%2%%B%%3 | A | One and one.\n"
                + "paper 10 5 8102\nq 1 5 2 + 2 = ? | %%A%%4%%B%%5 | A | Two and two.\n").getBytes(StandardCharsets.UTF_8));
        Activity screen = open(new Intent("com.dortevio.midtesting.action.exam").putExtra("package", book.getPath())
                .putExtra("origin", "tutorship").putExtra("addr", 1).putExtra("subject", "数学").putExtra("eduStage", "3"));
        // the second paper's question, its options 4 and 5
        ViewGroup options = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            ViewGroup option = options.getChildAt(i).findViewById(R.id.hori_choose_option_main);
            texts.append(((CustomFillComView) option.getChildAt(0)).getDrawString().trim()).append(' ');
        }
        assertEquals("4 5 ", texts.toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void sentenceSortWordTappedFillsTheCurrentBlank() throws Exception {
        // the ttl file's second paper: one sentence-sort question (type 48), words 1 "a student.", 2 "I", 3 "am"
        Activity screen = open(new Intent("dortevio.action.middle.school.sync.53ttl").putExtra("intent_param", "{\"type\":10,\"path\":\""
                + EngineData.ttlPapers().getPath() + "\",\"subject\":\"英语\",\"eduStage\":\"3\",\"addr\":1}"));
        ViewGroup left = screen.findViewById(R.id.base_hori_left_linear);
        View sort = left.getChildAt(left.getChildCount() - 1);
        assertTrue(sort instanceof HoriSentenceSortLeftView && sort.getWidth() > 0 && sort.getHeight() > 0);
        // a blank a word, above the words, each row its number then its text
        ViewGroup blanks = sort.findViewById(R.id.fl_option);
        ViewGroup words = sort.findViewById(R.id.ll_option);
        assertEquals(3, blanks.getChildCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View blank = blanks.getChildAt(i).findViewById(R.id.tv_fill);
            assertTrue(blank.isShown() && blank.getWidth() > 0 && blank.getHeight() > 0);
            ViewGroup row = (ViewGroup) words.getChildAt(i);
            TextView number = row.findViewById(R.id.tv_index);
            ViewGroup text = row.findViewById(R.id.rl_option);
            CustomFillComView word = (CustomFillComView) text.getChildAt(0);
            assertTrue(word.isShown() && word.getWidth() > 0 && text.getLeft() >= number.getRight());
            rows.append(number.getText()).append(' ').append(word.getDrawString().trim()).append(';');
        }
        assertEquals("1 a student.;2 I;3 am;", rows.toString());
        // the word tapped on the right ("I", number 2) goes into the first blank
        ViewGroup buttons = screen.findViewById(R.id.base_hori_right_linear).findViewById(R.id.fl_option);
        Start.withText(buttons, "2").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) blanks.getChildAt(0).findViewById(R.id.tv_fill)).getText().toString());
    }

    /** A reading question (type 112) whose first question is a choice (boy, girl; A is right, 5 points), its second a judgement. */
    private static final String READING = "{\"type\":1,\"time\":20,\"paperID\":7009,"
            + "\"subject\":\"英语\",\"quiz\":{\"questions\":[{\"type\":112,\"question\":\"Tom is a boy. He likes cats.\",\"questions\":["
            + "{\"type\":1,\"question\":\"Tom is a ___.\",\"options\":\"%%A%%boy%%B%%girl\",\"answer\":\"A\",\"score\":\"5\"},"
            + "{\"type\":4,\"question\":\"Tom likes dogs.\",\"answer\":\"0\",\"score\":\"5\"}]}]}}";

    @Test
    public void readingQuestionShowsItsPassageAboveItsQuestions() throws Exception {
        Activity screen = open(new Intent("com.dortevio.midtesting.action.exam").putExtra("data", READING));
        View passage = screen.findViewById(R.id.hori_read_comprehensive_left_question_rl);
        View questions = screen.findViewById(R.id.hori_read_comprehensive_left_bottom_ll);
        assertTrue(passage.isShown() && passage.getHeight() > 0 && questions.isShown());
        assertTrue(questions.getTop() >= passage.getBottom());
        // one tab a question, and the panel's toggle, which lifts the questions once
        ViewGroup tabs = screen.findViewById(R.id.hori_read_comprehensive_left_child_views_rg);
        assertEquals("1-1", ((TextView) tabs.getChildAt(0)).getText().toString());
        View up = Start.withText(questions, "展开");
        assertTrue(up.isShown() && up.getWidth() > 0);
        up.performClick();
        assertFalse(up.isShown());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void readingQuestionsFirstQuestionAnsweredScoresAtHandIn() throws Exception {
        Activity screen = open(new Intent("com.dortevio.midtesting.action.exam").putExtra("data", READING));
        // the first tab opens by itself a moment later: its stem below the tabs, its options on the right, each seen whole
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View stem = ((ViewGroup) screen.findViewById(R.id.hori_read_comprehensive_left_sub_view_rl)
                .findViewById(R.id.base_hori_left_linear)).getChildAt(1);
        assertTrue(seenWhole(stem));
        ViewGroup options = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.hori_read_comprehensive_right_main_ll)
                .findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i).findViewById(R.id.hori_choose_option_bg);
            assertTrue(seenWhole(option));
            ViewGroup text = option.findViewById(R.id.hori_choose_option_main);
            texts.append(((CustomFillComView) text.getChildAt(0)).getDrawString().trim()).append(' ');
        }
        assertEquals("boy girl ", texts.toString());
        // a tap on boy marks it alone; handed in, the paper scores the question's 5 points
        View boy = options.getChildAt(0).findViewById(R.id.hori_choose_option_bg);
        boy.performClick();
        assertTrue(boy.isSelected() && !options.getChildAt(1).findViewById(R.id.hori_choose_option_bg).isSelected());
        handIn(screen);
        assertTrue(Host.await(() -> screen.findViewById(R.id.view_paper_score) != null));
        assertEquals("5", ((TextView) screen.findViewById(R.id.view_paper_score)).getText().toString());
    }

    /** A subjective question of 5 points (no answer key): handed in, it asks for the learner's own points. */
    private static final String SUBJECTIVE = "{\"type\":1,\"time\":20,\"paperID\":7013,\"subject\":\"语文\",\"quiz\":{\"questions\":["
            + "{\"type\":128,\"question\":\"说说你的学校。\",\"dispAnswer\":\"学校很大\",\"score\":\"5\"}]}}";

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void subjectiveQuestionScoresTheLearnersRating() throws Exception {
        Activity screen = open(new Intent("com.dortevio.midtesting.action.exam").putExtra("data", SUBJECTIVE));
        View window = screen.getWindow().getDecorView();
        handIn(screen);
        // handed in, the question offers 自我评价 with - and +: the first + gives 0 points, each further one a point
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Start.inWindow(window, "自我评价");
        for (int i = 0; i < 4; i++) {
            Start.touch(window, window.findViewById(R.id.hori_self_eva_increase));
        }
        // rated 3 points, grading completes with the report card, which scores them
        Start.touch(window, "完成评分");
        assertTrue(Host.await(() -> screen.findViewById(R.id.view_paper_score) != null
                && screen.findViewById(R.id.view_paper_score).isShown()));
        assertEquals("3", ((TextView) screen.findViewById(R.id.view_paper_score)).getText().toString());
    }

    /** On screen at its full height, not cut off by the scroll view that holds it. */
    private static boolean seenWhole(View v) {
        Rect seen = new Rect();
        return v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void paperWithoutPointsHandedInShowsItsReportCard() throws Exception {
        // a hand-in from the diagnosis (from 26) makes tmp/mistake_tmp in the working folder
        host.removeAfter(new File("tmp"), new File("tmp/mistake_tmp"));
        Activity screen = open(new Intent("com.dortevio.midtesting.action.exam").putExtra("from", 26)
                .putExtra("paperID", "7301").putExtra("gradeId", 7).putExtra("subjectId", 2));
        handIn(screen);
        assertTrue(Host.await(() -> screen.findViewById(R.id.view_paper_score) != null));
        // the report card shows the score (nothing answered), the hand-in time of day and the minutes used
        TextView score = screen.findViewById(R.id.view_paper_score);
        assertTrue(score.isShown());
        assertEquals("0", score.getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.view_paper_submit_date)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) screen.findViewById(R.id.view_paper_time)).getText().toString().matches("\\d+"));
        // the unanswered questions go to the mistake book (its copy to tmp/mistake_tmp ends with their upload's start),
        // on the hand-in's own thread (ExamManage.AddWrongThread), which starts the upload from there: the started
        // services (a list the host doesn't lock while it reads) are read once no such thread runs any more
        assertTrue(Host.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ExamManage.AddWrongThread)
                && shadowOf(host.app).getAllStartedServices().stream()
                .anyMatch(i -> "android.intent.action.uploadquestions".equals(i.getAction()))));
    }
}
