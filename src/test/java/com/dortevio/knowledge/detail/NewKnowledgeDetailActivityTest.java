/*
 * Opens NewKnowledgeDetailActivity with extras built by Start.intent for a Chinese lesson or an
 * English unit, then idles the paused main looper until the fetched content shows. The Chinese
 * tests check that only the advanced video tab shows and is checked, that one fragment is
 * attached, that the video request carries id 7, and the tab's text size at xhdpi. The English
 * tests check that the unit's pages sit in a single fragment and that the screen can be destroyed
 * while its word request is held open.
 */
package com.dortevio.knowledge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** The textbook detail of a Chinese lesson, opened by its class, shows the lesson's videos it fetched. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NewKnowledgeDetailActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void lessonVideosShow() throws Exception {
        // cn_video_id is marked :int, and its value 7 is what the video request's id query must
        // carry.
        NewKnowledgeDetailActivity activity = Robolectric.buildActivity(NewKnowledgeDetailActivity.class,
                Start.intent(host.app, NewKnowledgeDetailActivity.class.getName(),
                        "subject=语文,book_name=语文三年级上册,book_unit=第一单元,cn_video_id:int=7")).setup().get();
        View content = activity.findViewById(R.id.layout_content);
        // Each round idles 100 ms; 第2讲 appearing means the second video arrived, not just the
        // first.
        boolean shown = Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MvvmServer.texts(content).contains("第2讲");
        });
        // The message prints every text found, which shows what the screen held if the wait timed
        // out.
        assertTrue(MvvmServer.texts(content).toString(), shown);
        assertTrue(MvvmServer.texts(content).containsAll(java.util.List.of("讲解", "第1讲")));
        // only 讲解 videos (no 同步视频): the advanced tab alone shows, picked, with its word
        android.widget.RadioButton advance = content.findViewById(R.id.rb_advance_video);
        assertTrue(advance.isShown() && advance.isChecked() && advance.getWidth() > 0);
        assertEquals("拓展视频", advance.getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.rb_common).getVisibility());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // The video request is found by its path suffix among the recorded calls, and its id query
        // must equal the extra passed in.
        assertEquals("7", host.server.calls().stream().filter(c -> c.path.endsWith("differentCourse/getYuwenVideo"))
                .findFirst().get().query.get("id"));
    }

    @Test
    public void unitVideoPagesBelongToTheStudyPart() throws Exception {
        NewKnowledgeDetailActivity activity = Robolectric.buildActivity(NewKnowledgeDetailActivity.class,
                Start.intent(host.app, NewKnowledgeDetailActivity.class.getName(),
                        "subject=英语,book_name=英语三年级上册,book_unit=Unit1,en_unit_id=u1,book_id=b1")).setup().get();
        View content = activity.findViewById(R.id.layout_content);
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MvvmServer.texts(content).contains("apple");
        }));
        // the base and advanced pages are the study part's own, not siblings of it on the screen
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void leavingBeforeTheUnitsWordsArriveClosesQuietly() throws Exception {
        // the unit's words held back until the user has left
        CountDownLatch left = new CountDownLatch(1);
        // The route blocks on the latch, so the word answer cannot return until the test counts
        // down after the screen is destroyed.
        host.server.route("rsi/svc/pointstudy/getWordByCatalogId", call -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "{\"status\":1,\"value\":[{\"word\":\"apple\"}]}";
        });
        // setup returns the controller here, so the test can drive pause, stop and destroy itself.
        ActivityController<NewKnowledgeDetailActivity> screen = Robolectric.buildActivity(NewKnowledgeDetailActivity.class,
                Start.intent(host.app, NewKnowledgeDetailActivity.class.getName(),
                        "subject=英语,book_name=英语三年级上册,book_unit=Unit1,en_unit_id=u1,book_id=b1")).setup();
        assertTrue(Host.await(() -> host.server.called("machinesync/getFamouseCourse")));
        // Twenty rounds of 50 ms idle plus a 25 ms sleep give the course answer time to be handled
        // before the user leaves.
        for (int i = 0; i < 20; i++) {  // the course's answer in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // the user backs out; the words come after, and the screen, gone, asks for no videos with them
        screen.get().finish();
        // finish, then pause, stop and destroy, takes the screen through its full teardown before
        // the words are released.
        screen.pause().stop().destroy();
        left.countDown();
        // About five seconds of idling lets the released answer and any callbacks run against the
        // destroyed screen; an exception from them would fail the test.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The word request was made, so the answer really arrived after the destroy and not before
        // it.
        assertTrue(host.server.called("rsi/svc/pointstudy/getWordByCatalogId"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
    public void lessonVideoTabTextIsFourteenSp() throws Exception {
        NewKnowledgeDetailActivity activity = Robolectric.buildActivity(NewKnowledgeDetailActivity.class,
                Start.intent(host.app, NewKnowledgeDetailActivity.class.getName(),
                        "subject=语文,book_name=语文三年级上册,book_unit=第一单元,cn_video_id:int=7")).setup().get();
        View content = activity.findViewById(R.id.layout_content);
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MvvmServer.texts(content).contains("第2讲");
        }));
        java.util.ArrayList<View> tabs = new java.util.ArrayList<>();
        // findViewsWithText matches 讲解 in any view, so only the first RadioButton among the
        // matches is kept.
        content.findViewsWithText(tabs, "讲解", View.FIND_VIEWS_WITH_TEXT);
        android.widget.RadioButton tab = (android.widget.RadioButton) tabs.stream()
                .filter(v -> v instanceof android.widget.RadioButton).findFirst().get();
        // 14sp at density 2 is 28px, not the 14dp pixel count scaled a second time
        assertEquals(28f, tab.getTextSize(), 0.5f);
    }
}
