/*
 * Calls the short-video presenters against the test host's server and checks the models they hand
 * to an OnRequestListener: the grade-term feed after a praise, and the more-videos page of a unit.
 * Each presenter call is started, then Host.await polls until the listener records data or an
 * error. The screen tests resolve the activity for the "com.dortevio.clipvideo.main" action, start
 * it with a JSON list of videos and an index, and check the page shown, the full-screen hand-off
 * and that a recreated screen keeps one player fragment.
 */
package com.dortevio.clipvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortevio.clipvideo.model.GradeVideosModel;
import com.dortevio.clipvideo.model.JumpStateModel;
import com.dortevio.clipvideo.model.MoreVideoModel;
import com.dortevio.clipvideo.presenters.GetGradeVideosPresenters;
import com.dortevio.clipvideo.presenters.GetMoreVideoPreasenters;
import com.dortevio.clipvideo.presenters.SetPraiseVideoPresenters;
import com.dortevio.clipvideo.view.activity.ClipActivity;
import com.dortevio.clipvideo.view.fragment.MainPlayFragment;
import com.dortevio.clipvideocore.utils.network.OnRequestListener;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The data the short-video screens read, fetched by their own calls from the hosts the environment file
 * gives: the feed of a grade-term and subject (praise counted in it) and the more-videos page of a video's unit; the
 * short-video screen in unit mode shows the handed-on video and takes it to the full screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShortVideoFeedTest {

    @Rule
    public Host host = new Host();

    /** Collects the presenter's answer. */
    private static final class Answer implements OnRequestListener {
        /**
         * Stays null until onSuccess runs, so the waits can tell that no answer has come yet.
         */
        Object data;
        /**
         * Set by onError; the waits stop on either field, so an error ends a wait just as data
         * does.
         */
        boolean error;

        @Override
        public void onStart(boolean showProgress) {
        }

        @Override
        public void onSuccess(Object data, boolean flash) {
            // A null success is stored as "" so the waits still end; a cast to a model type then
            // meets a String.
            this.data = data == null ? "" : data;
        }

        @Override
        public void onError() {
            error = true;
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Fetches the feed of one grade-term and subject, with the term "3" and the remaining
     * arguments fixed for every call. If the wait ends without data, the cast returns null and the
     * caller's next call on the model throws.
     */
    private GradeVideosModel feed(String grade, String subject) throws InterruptedException {
        Answer answer = new Answer();
        new GetGradeVideosPresenters(host.app, answer).startGetData(grade, "3", subject, 2, false, true, false);
        Host.await(() -> answer.data != null || answer.error);
        return (GradeVideosModel) answer.data;
    }

    @Test
    public void feedListsTheGradeTermsVideosOfTheSubjectWithTheirPraise() throws Exception {
        // Praising video 502 first makes it count in the feed: the second entry, read below,
        // reports ispraise "1" and praisecount 1.
        Answer praised = new Answer();
        new SetPraiseVideoPresenters(host.app, praised).startGetData("502", true);
        Host.await(() -> praised.data != null || praised.error);

        // The first grade-term should give four videos in total, the first with file code k1, and
        // a grade list of two entries.
        GradeVideosModel model = feed("三年级-上学期", "数学");
        assertEquals(4, model.getValue().getData().getTotal());
        assertEquals("k1", model.getValue().getData().getDatas().get(0).getFilecode());
        GradeVideosModel.Datas second = model.getValue().getData().getDatas().get(1);
        assertEquals("1", second.getIspraise());
        assertEquals(1, second.getPraisecount());
        assertEquals(2, model.getValue().getGradeList().size());
        // A grade-term with no videos answers with an empty list, not a null one, since size() is
        // called on it.
        assertEquals(0, feed("六年级-下学期", "数学").getValue().getData().getDatas().size());
    }

    @Test
    public void unitScreenShowsTheHandedVideoAndGoesFullScreenWithIt() throws Exception {
        // setPackage keeps the query to this app, and the class name comes from the manifest entry
        // that answers the action, so the test starts whatever activity is registered for it.
        Intent intent = new Intent("com.dortevio.clipvideo.main").setPackage(host.app.getPackageName());
        String screen = host.app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        // Index 1 selects the second video, so its cover title, course name and video type are
        // what the screen should show.
        intent.setClassName(host.app, screen).putExtra("data", "{\"index\":1,\"datas\":["
                + "{\"videoid\":501,\"filecode\":\"k1\",\"covertitle\":\"认识秒\",\"coursename\":\"时分秒\",\"videotype\":\"讲解\"},"
                + "{\"videoid\":502,\"filecode\":\"k2\",\"covertitle\":\"秒针走一圈\",\"coursename\":\"时分秒\",\"videotype\":\"例题\"}]}");
        ClipActivity activity = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
        View pager = activity.findViewById(R.id.viewpager);
        // The pager tags each page with "video" plus its position; the wait ends once page 1
        // exists and shows the second entry's cover title.
        Host.await(() -> pager.findViewWithTag("video1") != null
                && MvvmServer.texts(pager.findViewWithTag("video1")).contains("秒针走一圈"));
        View playing = pager.findViewWithTag("video1");
        assertTrue(MvvmServer.texts(playing).contains("秒针走一圈"));
        assertEquals("时分秒", ((TextView) activity.findViewById(R.id.uvideoname)).getText().toString());
        assertEquals("例题", ((TextView) activity.findViewById(R.id.uvideotype)).getText().toString());

        TextView fullScreen = playing.findViewById(R.id.fullscreen);
        assertEquals("全屏", fullScreen.getText().toString());
        fullScreen.performClick();
        // getNextStartedActivity returns the intent that the full-screen click started.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.clipvideo.onlinevideo", full.getAction());
        // The JumpStateModel passed on keeps index 1, and frommode 1 marks the start from the unit
        // screen; -1 as the default makes a missing extra fail.
        assertEquals(1, ((JumpStateModel) full.getSerializableExtra("data")).getVideoIndex());
        assertEquals(1, full.getIntExtra("frommode", -1));
    }

    @Test
    public void recreatedUnitScreenKeepsOnePlayer() throws Exception {
        Intent intent = new Intent("com.dortevio.clipvideo.main").setPackage(host.app.getPackageName());
        String screen = host.app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        intent.setClassName(host.app, screen).putExtra("data", "{\"index\":0,\"datas\":["
                + "{\"videoid\":501,\"filecode\":\"k1\",\"covertitle\":\"认识秒\",\"coursename\":\"时分秒\",\"videotype\":\"讲解\"}]}");
        ActivityController<ClipActivity> screenController = Robolectric.buildActivity(ClipActivity.class, intent).setup();
        // the screen is rebuilt from its saved state, as after the process was ended in the background
        screenController.recreate();
        // After recreation the restored player fragment must be the only MainPlayFragment, with no
        // second one added on top.
        assertEquals(1, screenController.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MainPlayFragment).count());
    }

    @Test
    public void moreVideosAreTheVideosOfTheUnitBySession() throws Exception {
        Answer answer = new Answer();
        // Only the video id "503" and the term "3" are given, with the other text arguments empty.
        new GetMoreVideoPreasenters(host.app, answer).startGetData("503", "", "", "3", false);
        Host.await(() -> answer.data != null || answer.error);
        MoreVideoModel.Value value = ((MoreVideoModel) answer.data).getValue();
        // The page carries the unit's catalog id, its session names in order, three videos and two
        // unit names.
        assertEquals(4101, value.getCatalogId());
        assertEquals(java.util.Arrays.asList("秒的认识", "时间的计算"), value.getSessionname());
        assertEquals(3, value.getData().size());
        assertEquals(2, value.getUnitname().size());

        Answer unknown = new Answer();
        new GetMoreVideoPreasenters(host.app, unknown).startGetData("999", "", "", "3", false);
        Host.await(() -> unknown.data != null || unknown.error);
        // An unknown id still counts as a success, since a null data would make this cast-and-get
        // throw, but the model carries no value.
        assertNull(((MoreVideoModel) unknown.data).getValue());
    }
}
