/*
 * Drives the point-chooser screen with a book and chapter passed in a nested bundle, then checks
 * its two buttons in turn. With nothing chosen, the personal-test button only shows a toast and
 * starts no screen. Auto pick sends the book id to getKnowlegdeListForTest, then starts
 * TopicActivity with a TopicParamBean carrying the returned point ids, the book id and the chapter
 * id. The MvvmServer rule's record of requests is how the query sent by auto pick is read back.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The point chooser: testing without a choice is refused; "auto pick" takes the server's points for the
 * book and opens the adaptive test with them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalRemarkActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void autoPickedPointsAreTested() throws Exception {
        // The screen reads its ids from a bundle nested under INTENT_BUNDLE_TAG, not from
        // top-level extras.
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_TUTORIAL_ID", 301);
        bundle.putInt("INTENT_CHAPTER_ID", 11);
        PersonalRemarkActivity activity = Robolectric.buildActivity(PersonalRemarkActivity.class,
                new Intent().putExtra("INTENT_BUNDLE_TAG", bundle)).setup().get();

        // Nothing has been chosen yet, so this click must be refused.
        activity.findViewById(R.id.tv_personal_remark).performClick();
        assertEquals("请选择知识点噢", ShadowToast.getTextOfLatestToast());
        // Null here proves the refusal started no screen as well as showing the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tv_auto_remark).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        assertTrue(Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The int 301 from the bundle goes out as the string query value "301".
        assertEquals("301", stub.last("getKnowlegdeListForTest").query.get("bookId"));
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), test.getComponent().getClassName());
        TopicParamBean param = (TopicParamBean) test.getSerializableExtra("TopicParamBean");
        // The ids are checked in order, so the list must keep the order the request returned them
        // in.
        assertEquals(Arrays.asList("1754", "1755", "1756"), param.getKnowledgeIdList());
        assertEquals("301", param.getBookId());
        // Chapter 11 comes from the bundle unchanged, as an int.
        assertEquals(11, param.getPersinalRemarkChapterId());
    }
}
