package com.dortevio.questionwidget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.subview.BaseSubViewInf;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A media tag without a type in a question's answer or analysis is passed over: the tags after it still get
 * their views, and the answer stays hidden until the learner asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QuestionTagLoopTest {

    @Rule
    public Host host = new Host();

    @Test
    public void tagsAfterAnUntypedMediaTagArePlaced() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
        question.type = 1;
        question.ID = "7720";
        question.question = "1+1=?";
        question.options = "%%A%%1%%B%%2";
        question.answer = "B";
        question.score = "10";
        question.dispAnswer = "B<media path=\"old.swf\"/><media type=\"2\" path=\"answer.dms\"/>";
        question.analyse = "1+1=2<media path=\"old.swf\"/><media type=\"2\" path=\"analysis.dms\"/>";
        BaseSubViewInf view = new QuestionViewCreater(activity, 800, "t").createSubViewByInfo(question);
        activity.setContentView(view.getContentView());
        shadowOf(Looper.getMainLooper()).idle();
        View answer = view.getContentView().findViewWithTag("answer.dms");
        assertNotNull(view.getContentView().findViewWithTag("analysis.dms"));
        assertNotNull(answer);
        // the answer is shown only once the explain box is checked
        assertFalse(answer.isShown());
    }
}
