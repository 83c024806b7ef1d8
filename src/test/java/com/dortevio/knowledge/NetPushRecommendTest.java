package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

import pinfo.RecommendServiceStandIn;

/** P1 J17: a recommendation pushed from the net reaches the personal-info app's recommend service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NetPushRecommendTest {

    @Rule
    public Host host = new Host();

    @Test
    public void netPushIsAddedAsARecommendation() throws Exception {
        host.app.sendBroadcast(new Intent("com.dortevio.knowledge.net.push").setPackage(host.app.getPackageName())
                .putExtra("knowid", "k12").putExtra("grade_id", "3").putExtra("subject", "数学").putExtra("type", "2")
                .putExtra("time_shijiancu", "1765850000000").putExtra("src_type", "16").putExtra("tmId", "v88")
                .putExtra("essence", "1").putExtra("title", "勾股定理").putExtra("knowledge", "勾股定理"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = shadowOf(host.app).getNextStartedService();
        while (push.getComponent() == null || !KnowPushService.class.getName().equals(push.getComponent().getClassName())) {
            push = shadowOf(host.app).getNextStartedService();
        }

        Robolectric.buildService(KnowPushService.class, push).create().startCommand(0, 1);
        long until = System.currentTimeMillis() + 10000;
        while (RecommendServiceStandIn.installed.recommendations.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(!RecommendServiceStandIn.installed.recommendations.isEmpty());
        List<String> added = RecommendServiceStandIn.installed.recommendations.get(0);
        assertEquals("2", added.get(0));
        assertEquals("3", added.get(5));
    }
}
