/*
 * Opens ExamAct through the exam action with from 26 and a paper id, and waits until its progress
 * container is hidden. The first test taps the take-picture panel, reads the request it starts and
 * builds the reply with CompositionDiagnosisApp.answer. That reply is delivered back to the same
 * running screen as a new intent, and the test then reads the result panel. The second test passes
 * an empty paper id and checks the screen still asks for the paper info, stays open and puts
 * nothing in fl_content.
 */
package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import composition.CompositionDiagnosisApp;

/**
 * A composition question of a school paper on the exam screen sends its photo to the composition-diagnosis
 * app, takes the diagnosis it sends back as a new intent, and shows its score, title and word count in place of the
 * take-picture panel; an empty paper id opens the screen with no paper.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CompositionResultTest {

    @Rule
    public Host host = new Host();

    @Test
    public void diagnosisResultShowsItsScore() throws Exception {
        // paperID goes in as the string "264", not as a number.
        Intent open = new Intent("com.dortevio.midtesting.action.exam").putExtra("from", 26).putExtra("paperID", "264")
                .putExtra("gradeId", 7).putExtra("subjectId", 1);
        ResolveInfo info = host.app.getPackageManager().resolveActivity(open, 0);
        ActivityController<ExamAct> exam = Robolectric.buildActivity(ExamAct.class,
                new Intent(open).setClassName(host.app, info.activityInfo.name)).setup();
        // After the container hides, 200 ms and a looper idle let work that was posted afterwards
        // run before the panel is checked.
        Host.await(() -> exam.get().findViewById(R.id.progress_container).getVisibility() == View.GONE);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exam.get().findViewById(R.id.rlTakePicture).isShown());

        // the panel starts the composition-diagnosis app, which answers with the photographed text's diagnosis
        exam.get().findViewById(R.id.rlTakePicture).performClick();
        // The start is made through the application, so it is read from the application's queue
        // rather than the activity's.
        Intent request = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CompositionDiagnosisApp.ACTION, request.getAction());
        // Resolving against the package manager shows that the action reaches
        // CompositionDiagnosisApp.ACTIVITY.
        assertEquals(CompositionDiagnosisApp.ACTIVITY, request.resolveActivity(host.app.getPackageManager()));
        // newIntent hands the reply to the screen that is already open; the first line of the
        // text, 我的妈妈, is what becomes the title.
        exam.newIntent(CompositionDiagnosisApp.answer(request, 3,
                "我的妈妈\n我的妈妈是老师。她每天很早起床。\n妈妈教我读书写字！我爱妈妈。"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(exam.get().findViewById(R.id.tvScore).isShown());
        assertEquals(View.GONE, exam.get().findViewById(R.id.rlTakePicture).getVisibility());
        assertEquals("我的妈妈", text(exam.get(), R.id.tvTitle));
        // The body after the title line has 26 characters without punctuation (7 + 7 + 8 + 4),
        // matching 26字.
        assertEquals("26字", text(exam.get(), R.id.tvWordNum));
        assertEquals("记叙文-写事", text(exam.get(), R.id.tvType));
        assertEquals("24分", text(exam.get(), R.id.tvScore));
    }

    @Test
    public void emptyPaperIdOpensWithNoPaper() throws Exception {
        Intent open = new Intent("com.dortevio.midtesting.action.exam").putExtra("from", 26).putExtra("paperID", "")
                .putExtra("gradeId", 7).putExtra("subjectId", 1);
        ResolveInfo info = host.app.getPackageManager().resolveActivity(open, 0);
        ExamAct exam = Robolectric.buildActivity(ExamAct.class, new Intent(open).setClassName(host.app, info.activityInfo.name))
                .setup().get();
        // await returns whether the condition was met, so a timeout fails here.
        assertTrue(Host.await(() -> exam.findViewById(R.id.progress_container).getVisibility() == View.GONE));
        // The paper-info request is made even when the id is empty.
        assertTrue(host.server.called("getPaperInfoByPaperId"));
        assertFalse(exam.isFinishing());
        // No question views are added when there is no paper.
        assertEquals(0, ((ViewGroup) exam.findViewById(R.id.fl_content)).getChildCount());
    }

    /**
     * Reads the text of the TextView with the given id on the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
