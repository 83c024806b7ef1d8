package com.dortevio.middleschoolsync.exercise;

import static org.junit.Assert.assertEquals;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import enginedata.EngineData;

/**
 * The exam screen's readers take a paper of a ttl file and of a xueersi book with its questions (the
 * screen itself then stops at the platform's refusal of world-readable preferences, ExamManage.initData).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PaperReadersTest {

    @Rule
    public Host host = new Host();

    @Test
    public void ttlPaperIsReadWithItsQuestions() {
        PaperContent paper = TtlPaperData.getPaperContent(host.app.getCacheDir().getPath() + "/", EngineData.ttlPapers().getPath(), 0, 0);

        assertEquals(7001, paper.paperID);
        assertEquals(2, paper.quiz.count);
        PaperContent.SingleQuestion second = (PaperContent.SingleQuestion) paper.quiz.questions[1];
        assertEquals("10 - 6 = ?", second.question);
        assertEquals("A", second.answer);
    }

    @Test
    public void xueersiPaperIsReadWithItsQuestions() {
        PaperContent paper = XuersiPaperData.getPaperContent(host.app.getCacheDir().getPath() + "/", EngineData.xueersiBook().getPath(), 0, 0);

        assertEquals(8001, paper.paperID);
        assertEquals(1, paper.quiz.count);
        assertEquals("Which is a rational number?", paper.quiz.questions[0].question);
    }
}
