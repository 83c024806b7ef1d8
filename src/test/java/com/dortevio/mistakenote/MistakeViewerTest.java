package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.function.BooleanSupplier;

/** P5 J2: a mistake tapped in the mistake-book home opens the question viewer, which shows that question's body. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MistakeViewerTest {

    @Rule
    public Host host = new Host();

    @Test
    public void tappedMistakeShowsItsQuestion() throws Exception {
        Intent intent = new Intent("android.intent.action.priknowlegerrorqustion").putExtra("subject", "数学")
                .setPackage(host.app.getPackageName());
        ResolveInfo found = host.app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(host.app, found.activityInfo.name);
        Activity home = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class),
                intent).setup().get();
        RecyclerView list = home.findViewById(R.id.wrong_topic_srv);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.item_wrong_topic_self_cl).performClick();
        Intent look = shadowOf(home).getNextStartedActivity();
        assertNotNull(look);
        Activity viewer = Robolectric.buildActivity(LookQuestionActivity.class, look).setup().get();
        waitFor(() -> host.server.called("getQuestionInfo"));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the viewer asks for the tapped mistake by its code and shows its body: the choice question's two options
        assertEquals("q101", host.server.calls().stream().filter(c -> c.path.endsWith("getQuestionInfo")).findFirst()
                .get().query.get("questionids"));
        ViewGroup options = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        assertEquals(2, options.getChildCount());
        assertTrue(options.isShown());
        // its stem drawn across the question area's width
        View stem = ((ViewGroup) viewer.findViewById(R.id.base_hori_left_linear)).getChildAt(1);
        assertTrue(stem.isShown() && stem.getHeight() > 0);
        // within the window, below the mistake's subject and source line
        int[] at = new int[2];
        options.getLocationInWindow(at);
        assertTrue(options.getHeight() > 0);
        assertTrue(at[1] + options.getHeight() <= viewer.getWindow().getDecorView().getHeight());
        TextView source = viewer.findViewById(R.id.layout_question_source_tv);
        assertEquals("同步练习", source.getText().toString());
        int[] sourceAt = new int[2];
        source.getLocationInWindow(sourceAt);
        assertTrue(sourceAt[1] + source.getHeight() <= at[1]);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
