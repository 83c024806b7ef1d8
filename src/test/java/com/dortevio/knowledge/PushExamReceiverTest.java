/*
 * Broadcasts a push-exam request with the knowledge ids 99999 and 80201, then runs the started
 * KnowPushExamService until it stops itself. The push table must then hold one row, for 80201 with
 * exam number 0, and exactly one recommendation must have been sent. Field 14 of that
 * recommendation is JSON that mentions 压强. The JSON's data then opens KnowPushExamActivity through
 * its manifest action, and the screen's 讲解 title must fit on one line.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.app.Activity;
import android.widget.TextView;

import com.dortevio.knowledge.database.PushExamDb;
import com.dortevio.knowledge.push.KnowPushExamActivity;
import com.dortevio.start.Start;
import com.dortevio.start.Host;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pinfo.RecommendServiceStandIn;

/** A push-exam broadcast for some points recommends an example of the first one that has examples, and records it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushExamReceiverTest {

    @Rule
    public Host host = new Host();

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void pushExamRecordsTheExampleOfAPoint() throws Exception {
        host.app.sendBroadcast(new Intent("com.dortevio.knowledge.action.pushexam").setPackage(host.app.getPackageName())
                .putExtra("pushexamtype", 3).putExtra("subject", "物理").putExtra("stage", "初中")
                .putStringArrayListExtra("kidlist", new ArrayList<>(Arrays.asList("99999", "80201"))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = ComprehensiveSearchBroadcastReceiverTest.started(host.app, KnowPushExamService.class);
        KnowPushExamService service = Robolectric.buildService(KnowPushExamService.class, started).create()
                .startCommand(0, 1).get();
        // isStoppedBySelf turns true once the service stops itself, which marks the end of its
        // work; the loop gives up after about five seconds.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        try (Cursor c = new PushExamDb(host.app).getReadableDatabase().query("push",
                new String[]{"knowledgeid", "pexamno", "subject", "sp"}, null, null, null, null, null)) {
            // Only one row: 99999 is passed over, and 80201 is recorded instead of both ids.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("80201", c.getString(0));
            assertEquals(0, c.getInt(1));
        }
        List<List<String>> sent = RecommendServiceStandIn.installed.recommendations;
        assertEquals(1, sent.size());
        // Index 14 of the sent fields holds the JSON; the message argument prints it when the
        // check fails.
        assertTrue(sent.get(0).get(14), sent.get(0).get(14).contains("压强"));

        // the recommendation opens the push exam screen, its title 讲解 whole in its row
        Intent open = new Intent("com.dortevio.knowledge.action.knowpushexam").putExtra("recommend_data",
                new JSONObject(sent.get(0).get(14)).getString("data"));
        // The action is resolved through the package manager, so the manifest's intent filter has
        // to map it to an activity.
        open.setClassName(host.app, host.app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity exam = Robolectric.buildActivity(KnowPushExamActivity.class, open).setup().get();
        TextView title = Start.inWindow(exam.getWindow().getDecorView(), "讲解");
        // One line, with a layout no taller than the view, means the title neither wraps nor is
        // clipped.
        assertTrue(title.getLineCount() == 1 && title.getLayout().getHeight() <= title.getHeight());
    }
}
