/*
 * Sends four tagged strings through the KnowledgeJumpAppUtils singleton from one activity and
 * reads each launch from that activity's started-activity queue. The pinyin, classical-poem and
 * tutoring-course tags each start their app with fields taken from the tag body. A course path
 * with an empty first segment starts nothing.
 */
package com.dortevio.knowledge.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Tagged study links in knowledge pages open the study app each tag names. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowledgeJumpAppUtilsTest {

    @Rule
    public Host host = new Host();

    @Test
    public void eachTagOpensItsApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KnowledgeJumpAppUtils jump = KnowledgeJumpAppUtils.getInstance();

        jump.knowledgeJumpApp(activity, "<拼音>b[v2]%%读</拼音>", null);
        Intent pinyin = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.pylearn.ARClickStudyActivity", pinyin.getComponent().getClassName());
        assertEquals(1, pinyin.getIntExtra("type", -1));
        // letter_index points into pyArray, and the entry it selects must be the tag's leading
        // letter b.
        assertEquals("b", pinyin.getStringArrayListExtra("pyArray").get(pinyin.getIntExtra("letter_index", -1)));

        jump.knowledgeJumpApp(activity, "<古诗词学习>静夜思%%李白;春晓%%孟浩然</古诗词学习>", null);
        Intent poem = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.sync_to_poem.mainstudy", poem.getAction());
        // The body holds two title%%author pairs split by a semicolon; the first title becomes the
        // key.
        assertEquals("静夜思", poem.getStringExtra("key"));

        // The course body splits on slashes into course, grade and chapter; 301 goes in as the
        // third argument.
        jump.knowledgeJumpApp(activity, "<名师辅导班>数学/二年级/第一章</名师辅导班>", "301");
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.action.tv.teachingvido.play", course.getAction());
        assertEquals("数学", course.getStringExtra("courseName"));
        assertEquals("第一章", course.getStringExtra("catalogName"));

        jump.knowledgeJumpApp(activity, "<名师辅导班>/第一章</名师辅导班>", "301");
        // With no course name before the first slash, nothing is started, so the queue is empty
        // and returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
