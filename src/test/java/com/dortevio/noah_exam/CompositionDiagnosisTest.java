package com.dortevio.noah_exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.knowledge.R;
import com.dortevio.primaryexam.PaperView;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import composition.CompositionDiagnosisApp;

/** P3 J19: a composition question sends its photo to the diagnosis app and shows the diagnosis that comes back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CompositionDiagnosisTest {

    @Rule
    public Host host = new Host();

    @Test
    public void photographedCompositionShowsItsScoreTitleAndWordCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperView paper = new PaperView(activity);
        activity.setContentView(paper);
        paper.setStyle(PaperView.STYLE_VERT);
        BeanExercises.BeanExercise bean = new Gson().fromJson(
                "{\"id\":3101,\"codetype\":\"264\",\"question\":\"以《我的妈妈》为题写一篇作文\",\"score\":30}",
                BeanExercises.BeanExercise.class);
        paper.setData(new EntityExerciseData(bean));

        paper.findViewById(R.id.rlTakePicture).performClick();
        Intent request = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CompositionDiagnosisApp.ACTION, request.getAction());
        assertEquals(host.app.getPackageName(), request.getStringExtra("from"));
        assertEquals(CompositionDiagnosisApp.ACTIVITY, request.resolveActivity(host.app.getPackageManager()));

        paper.onNewIntent(CompositionDiagnosisApp.answer(request, 3,
                "我的妈妈\n我的妈妈是老师。她每天很早起床。\n妈妈教我读书写字！我爱妈妈。"));

        assertEquals(View.VISIBLE, paper.findViewById(R.id.llResult).getVisibility());
        assertEquals(View.GONE, paper.findViewById(R.id.rlTakePicture).getVisibility());
        assertEquals("我的妈妈", text(paper, R.id.tvTitle));
        assertEquals("26字", text(paper, R.id.tvWordNum));
        assertEquals("记叙文-写事", text(paper, R.id.tvType));
        assertEquals("24分", text(paper, R.id.tvScore));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
