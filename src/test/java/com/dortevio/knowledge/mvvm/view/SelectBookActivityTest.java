package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The book picker offers the learner's grade, first term and edition; the book of the term the learner picks
 * goes back to the caller and is kept as the last choice.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class SelectBookActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /** The learner's stage and grade live in a process-wide config: back to its defaults for the next test. */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
        KnowledgeWrap.setGradeId("1");
    }

    private static SelectBookActivity open() throws Exception {
        SelectBookActivity activity = Robolectric.buildActivity(SelectBookActivity.class,
                new Intent().putExtra("subject", "数学").putExtra("initiator", 0)).setup().get();
        TextView book = activity.findViewById(R.id.tv_select_book);
        assertTrue(Host.await(() -> book.getText().length() > 0));
        return activity;
    }

    @Test
    public void pickedTermsBookIsReturnedAndOfferedAgain() throws Exception {
        KnowledgeWrap.setEduStageId("2");
        KnowledgeWrap.setGradeId("3");
        SelectBookActivity activity = open();
        assertTrue(stub.server.called("choice/getBookEditionV2"));
        assertEquals("人教版", ((TextView) activity.findViewById(R.id.tv_select_edition)).getText().toString());
        assertEquals("数学三年级上册", ((TextView) activity.findViewById(R.id.tv_select_book)).getText().toString());

        // the second term picked, its edition's book is offered (taps closer than a second apart are ignored)
        Thread.sleep(1100);
        activity.findViewById(R.id.tv_select_term).performClick();
        RecyclerView terms = shadowOf(stub.app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view_edition);
        MvvmServer.row(terms, 1).performClick();
        assertEquals("数学三年级下册", ((TextView) activity.findViewById(R.id.tv_select_book)).getText().toString());

        Thread.sleep(1100);
        activity.findViewById(R.id.tv_start_book).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("数学", result.getStringExtra("subject"));
        assertEquals("数学三年级下册", result.getStringExtra("bookName"));
        // the callers (map, review, personal review) read the chosen book as bookId; its number (tutorialid) the
        // picker does not know (the book list names books only), and the callers read it only for review books,
        // which this picker does not offer
        assertEquals("数学三年级下册", result.getStringExtra("bookId"));

        assertEquals("数学三年级下册", SelectBookActivity.getLastBookEditionBean().getBookName());
        assertEquals(3, SelectBookActivity.getLastBookEditionBean().getGrade());
    }

    @Test
    public void highSchoolBooksComeFromTheHighSchoolList() throws Exception {
        KnowledgeWrap.setEduStageId("4");
        SelectBookActivity activity = open();
        assertTrue(stub.server.called("auth/getHighSchoolBookEditionList"));
        assertEquals("高中", ((TextView) activity.findViewById(R.id.tv_select_grade)).getText().toString());
        assertEquals("必修第一册", ((TextView) activity.findViewById(R.id.tv_select_term)).getText().toString());

        Thread.sleep(1100);
        activity.findViewById(R.id.tv_start_book).performClick();
        assertEquals("数学高中必修第一册", shadowOf(activity).getResultIntent().getStringExtra("bookName"));
        assertEquals("11", com.dortevio.baselib.KnowledgeConfig.getInstance().getGradeId());

        // opened again, the saved choice is offered; started as it is, the grade stays the high-school one
        SelectBookActivity again = open();
        Thread.sleep(1100);
        again.findViewById(R.id.tv_start_book).performClick();
        assertEquals("数学高中必修第一册", shadowOf(again).getResultIntent().getStringExtra("bookName"));
        assertEquals("11", com.dortevio.baselib.KnowledgeConfig.getInstance().getGradeId());
    }
}
