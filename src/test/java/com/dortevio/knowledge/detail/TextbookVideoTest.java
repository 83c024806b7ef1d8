package com.dortevio.knowledge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.data.VideoResponse;
import com.dortevio.knowledge.network.CnVideoCall;
import com.dortevio.start.Host;
import com.selvotec.NetCall;
import com.selvotec.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * P1 J12, its data path: the textbook detail's study page asks the resource host for a Chinese lesson's videos by its
 * video id (the screen itself stops before it asks: its loading view has no animation, res/layout/fragment_study.xml).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextbookVideoTest {

    @Rule
    public Host host = new Host();

    @Test
    public void lessonVideosAreListed() throws Exception {
        // as NewKnowledgeDetailActivity.onCreate sets the call layer up
        NetCall.init(host.app);
        Response[] got = {null};
        new CnVideoCall(host.app, 7, "u1001").call(resp -> got[0] = resp);
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(got[0].isSuccess());
        CnVideoBean lesson = ((VideoResponse) got[0].getBean()).getValue().getVideoList().get(0);
        assertEquals(2, lesson.getVideos().size());
        assertEquals("cn7_1", lesson.getVideos().get(0).getVideoId());
    }
}
