package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** P1 J18: a push-exam broadcast hands its request to the push-exam service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushExamReceiverTest {

    @Test
    public void broadcastStartsTheServiceWithTheRequest() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.dortevio.knowledge.action.pushexam").setPackage(app.getPackageName())
                .putExtra("pushexamtype", 3).putExtra("subject", "数学").putExtra("stage", "初中")
                .putStringArrayListExtra("kidlist", new ArrayList<>(Arrays.asList("K1", "K2"))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(KnowPushExamService.class.getName(), service.getComponent().getClassName());
        assertEquals(3, service.getIntExtra("pushexamtype", 0));
        assertEquals(-1, service.getIntExtra("pushtype", 0));
        assertEquals("初中", service.getStringExtra("stage"));
        assertEquals(Arrays.asList("K1", "K2"), service.getStringArrayListExtra("kidlist"));
    }
}
