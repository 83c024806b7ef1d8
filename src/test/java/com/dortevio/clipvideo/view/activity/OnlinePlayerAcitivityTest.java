/*
 * Starts the full-screen player through its registered action with a JumpStateModel of one unit
 * holding two videos and index 1, as the unit screen hands it on. It waits until page 1 shows the
 * second video's title, checks the unit bar's course name and video type, then taps the
 * small-screen button. The activity must then finish with RESULT_OK and return the same model,
 * index and videos in its result intent.
 */
package com.dortevio.clipvideo.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortevio.clipvideo.model.GradeVideosModel;
import com.dortevio.clipvideo.model.JumpStateModel;
import com.dortevio.clipvideo.view.fragment.MainPlayFragment;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen short video, started by its action with the unit's videos and the playing one's index (as
 * the unit screen hands them on), shows that video over the whole screen with the unit's bar, and going back to the
 * small screen hands the videos and the index back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnlinePlayerAcitivityTest {

    @Rule
    public Host host = new Host();

    /**
     * Every video gets course 41 and the same course name, so the unit bar's name does not depend
     * on which video plays; only the id, file code, title and type vary.
     */
    private static GradeVideosModel.Datas video(long id, String code, String title, String type) {
        GradeVideosModel.Datas video = new GradeVideosModel.Datas();
        video.setVideoid(id);
        video.setCourseid(41);
        video.setCoursename("时分秒");
        video.setFilecode(code);
        video.setCovertitle(title);
        video.setVideotype(type);
        return video;
    }

    @Test
    public void handedOnVideoPlaysFullScreenAndItsIndexGoesBack() throws Exception {
        GradeVideosModel.Data unit = new GradeVideosModel.Data();
        List<GradeVideosModel.Datas> videos = new ArrayList<>();
        videos.add(video(501, "k1", "秒的认识", "讲解"));
        videos.add(video(502, "k2", "时间的计算", "例题"));
        unit.setDatas(videos);
        JumpStateModel state = new JumpStateModel();
        // One unit holds both videos; index 1 points at the second, whose title and type the
        // assertions below expect.
        state.setCurrentVideoDatas(new ArrayList<>(List.of(unit)));
        state.setVideoIndex(1);

        Intent intent = new Intent("com.dortevio.clipvideo.onlinevideo").setPackage(host.app.getPackageName());
        String screen = host.app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        intent.setClassName(host.app, screen).putExtra("data", state)
                .putExtra("frommode", MainPlayFragment.MODE_PLAY_UNIT);
        OnlinePlayerAcitivity activity = Robolectric.buildActivity(OnlinePlayerAcitivity.class, intent).setup().get();
        View pager = activity.findViewById(R.id.viewpager);
        // The looper's clock is advanced by 100 ms on each poll so delayed page setup runs before
        // the tag "video1" is looked up.
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View playing = pager.findViewWithTag("video1");
            return playing != null && MvvmServer.texts(playing).contains("时间的计算");
        }));

        // the unit's bar names the course and the video's kind; the small-screen button is there
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unitbar).getVisibility());
        assertEquals("时分秒", ((TextView) activity.findViewById(R.id.uvideoname)).getText().toString());
        assertEquals("例题", ((TextView) activity.findViewById(R.id.uvideotype)).getText().toString());
        View small = activity.findViewById(R.id.smallscreen);
        assertEquals(View.VISIBLE, small.getVisibility());

        // The click should finish the activity and set a result rather than start another screen.
        small.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JumpStateModel back = (JumpStateModel) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals(1, back.getVideoIndex());
        // The returned model still holds the second video at unit 0, position 1, so the videos go
        // back whole, not just the index.
        assertEquals("k2", back.getCurrentVideoDatas().get(0).getDatas().get(1).getFilecode());
    }
}
