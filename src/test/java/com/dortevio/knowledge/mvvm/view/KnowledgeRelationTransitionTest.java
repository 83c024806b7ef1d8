/*
 * KnowledgeRelationTransition should finish as soon as it is set up and pass the request on to the
 * map as an intent with the map's action and a KnowledgeRelationData extra. The two tests give it
 * a book name, or only a path, and check the subject and chapter that end up in that data.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Other apps open the learning map with a book; the subject is guessed from the book when not given. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowledgeRelationTransitionTest {

    @Rule
    public Host host = new Host();

    /**
     * Fails unless the transition is finishing after setup and the intent it started carries the
     * map's action; callers then read the extras.
     */
    private static Intent open(Intent request) {
        KnowledgeRelationTransition activity = Robolectric.buildActivity(KnowledgeRelationTransition.class, request).setup().get();
        assertTrue(activity.isFinishing());
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.knowledge.mvvm.view.knowledgerelationactivity", map.getAction());
        return map;
    }

    @Test
    public void bookOpensItsChapterInTheMap() {
        Intent map = open(new Intent().putExtra("bookName", "数学三年级上册").putExtra("chapterName", "第一单元")
                .putExtra("from", "sync"));
        // The book name travels in the data's book-id field, so mBookId holds 数学三年级上册 and the
        // subject 数学 is derived from that name.
        KnowledgeRelationData data = (KnowledgeRelationData) map.getSerializableExtra("knowledgerelationData");
        assertEquals("数学", data.getmSubjectName());
        assertEquals("数学三年级上册", data.getmBookId());
        assertEquals("第一单元", data.getmChapterName());
        assertEquals("sync", map.getStringExtra(KnowledgeRelationTransition.TAG_FROM));
    }

    @Test
    public void subjectComesFromThePathWhenNoBookName() {
        // With no bookName, the subject 英语 is taken from a folder in the path, and unitName fills
        // the chapter name.
        Intent map = open(new Intent().putExtra("path", "/sdcard/小学/英语/三年级.znp").putExtra("unitName", "Unit 1"));
        KnowledgeRelationData data = (KnowledgeRelationData) map.getSerializableExtra("knowledgerelationData");
        assertEquals("英语", data.getmSubjectName());
        assertEquals("Unit 1", data.getmChapterName());
    }
}
