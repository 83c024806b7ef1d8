package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dortevio.knowledge.R;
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
 * P3 J19: a composition question of a school paper on the exam screen takes the diagnosis result the composition app
 * sends back as a new intent, and shows its score in place of the take-picture panel.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CompositionResultTest {

    @Rule
    public Host host = new Host();

    @Test
    public void diagnosisResultShowsItsScore() throws Exception {
        Intent open = new Intent("com.dortevio.midtesting.action.exam").putExtra("from", 26).putExtra("paperID", "264")
                .putExtra("gradeId", 7).putExtra("subjectId", 1);
        ResolveInfo info = host.app.getPackageManager().resolveActivity(open, 0);
        ActivityController<ExamAct> exam = Robolectric.buildActivity(ExamAct.class,
                new Intent(open).setClassName(host.app, info.activityInfo.name)).setup();
        for (int i = 0; i < 200 && !host.server.called("getQuestionControlSearchSwitch"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exam.get().findViewById(R.id.rlTakePicture).isShown());

        exam.newIntent(new Intent().putExtra("type", 1).putExtra("chinese_data",
                "{\"code\":0,\"success\":true,\"data\":{\"score\":85,\"wordNum\":600,\"compositionTitle\":\"我的老师\"}}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("85分", ((TextView) exam.get().findViewById(R.id.tvScore)).getText().toString());
        assertTrue(exam.get().findViewById(R.id.tvScore).isShown());
    }
}
