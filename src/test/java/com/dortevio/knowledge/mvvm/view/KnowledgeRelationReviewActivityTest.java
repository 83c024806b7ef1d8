/*
 * Each test opens a map screen through MvvmServer.open, which runs the screen's static start
 * method and returns the built activity. It then polls with Host.await until the point names are
 * drawn, and reads the query of the last recorded request to see which book or chapter was asked
 * for. The unknown-book test instead waits a fixed time and checks that no points request was made
 * and nothing was drawn.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The pre-review map of a book by its id, and the study room's map of a chapter by its name, draw
 * the chapter's points; a book the server does not know draws none.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeRelationReviewActivityTest {

    /**
     * The rule answers the screens' requests and records each call, so stub.last(path).query
     * returns the parameters of the latest call to that path.
     */
    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void reviewMapOfABookShowsItsFirstChapter() throws Exception {
        // The book id 301 passed here is what must reach the server as tutorialId, which is
        // checked below.
        KnowledgeRelationReviewActivity activity = MvvmServer.open(KnowledgeRelationReviewActivity.class,
                from -> KnowledgeRelationReviewActivity.start(from, "数学三年级上册", 301, "数学"));
        View root = activity.getWindow().getDecorView();
        // The await result is asserted, so a map that never draws 减法 fails here instead of at the
        // later text checks.
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("减法")));
        assertTrue(MvvmServer.texts(root).contains("加法"));
        assertTrue(MvvmServer.texts(root).contains("第一单元"));
        assertEquals("301", stub.last("userknowledge/getBookChapterBaseInfo").query.get("tutorialId"));
        // the map pages fill the screen below the mastery count
        assertTrue(activity.findViewById(R.id.viewpager_knowledge).getHeight() > root.getHeight() / 2);

        // the chapter title opens the book's chapters over the map
        activity.findViewById(R.id.chapter_title).performClick();
        View panel = activity.findViewById(R.id.chapter_fragement);
        // Both conditions are needed: the panel must be visible and must also list the book's
        // other chapter, 第二单元.
        assertTrue(Host.await(() -> panel.getVisibility() == View.VISIBLE
                && MvvmServer.texts(panel).contains("第二单元")));
    }

    @Test
    public void unknownBookDrawsNoPoints() throws Exception {
        View root = MvvmServer.open(KnowledgeRelationReviewActivity.class,
                from -> KnowledgeRelationReviewActivity.start(from, "没有这本书", 999, "数学")).getWindow().getDecorView();
        // Waits for the book lookup itself before giving any follow-up request time to run.
        assertTrue(Host.await(() -> stub.server.called("userknowledge/getBookChapterBaseInfo")));
        // Twenty rounds of idling the main looper with 25 ms pauses (about half a second) let any
        // follow-up request be made before its absence is asserted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The absent page request shows the map stopped after the book lookup for id 999.
        assertFalse(stub.server.called("getPageUserBookCataPartKnowledgeInfo1"));
        assertFalse(MvvmServer.texts(root).contains("加法"));
    }

    @Test
    public void studyRoomMapFindsTheChapterByName() throws Exception {
        // The room screen gets book, chapter and section names rather than ids, so the lookup by
        // name has to resolve to chapter 70101, which the last line checks.
        View root = MvvmServer.open(KnowledgeRelationRoomActivity.class, from -> KnowledgeRelationRoomActivity.start(from,
                "数学七年级上册", "第一章", "1.1 正数和负数", "数学", "自习室")).getWindow().getDecorView();
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("零")));
        assertTrue(MvvmServer.texts(root).containsAll(java.util.Arrays.asList("正数", "负数", "知识点掌握：1/3", "学情报告")));
        assertTrue(root.findViewById(R.id.viewpager_knowledge).getHeight() > root.getHeight() / 3);
        assertEquals("70101", stub.last("getPageUserBookCataPartKnowledgeInfo1").query.get("chapterId"));
    }
}
