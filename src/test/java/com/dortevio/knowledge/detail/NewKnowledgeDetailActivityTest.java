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
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** P1 J12: the textbook detail of a Chinese lesson, opened by its class, shows the lesson's videos it fetched. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewKnowledgeDetailActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    @SuppressWarnings("unchecked")
    public void lessonVideosShow() throws Exception {
        // the answer is held until the screen is laid out, as on a device, where it comes after the first layout
        CountDownLatch laidOut = new CountDownLatch(1);
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StubServer.Route videos = ((Map<String, StubServer.Route>) routes.get(host.server)).get("differentCourse/getYuwenVideo");
        host.server.route("differentCourse/getYuwenVideo", call -> {
            try {
                laidOut.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return videos.answer(call);
        });
        NewKnowledgeDetailActivity activity = Robolectric.buildActivity(NewKnowledgeDetailActivity.class,
                Start.intent(host.app, NewKnowledgeDetailActivity.class.getName(),
                        "subject=语文,book_name=语文三年级上册,book_unit=第一单元,cn_video_id:int=7")).setup().get();
        View content = activity.findViewById(R.id.layout_content);
        laidOut.countDown();
        boolean shown = Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            content.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 1280, 1600);
            return MvvmServer.texts(content).contains("第2讲");
        });
        assertTrue(shown);
        assertTrue(MvvmServer.texts(content).containsAll(java.util.List.of("讲解", "第1讲")));
        assertEquals("7", host.server.calls().stream().filter(c -> c.path.endsWith("differentCourse/getYuwenVideo"))
                .findFirst().get().query.get("id"));
    }
}
