package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

import java.util.List;

import stubserver.StubServer;

/**
 * P5 J5: review of the last week's mistakes: mastered ones are only counted ("已掌握：1/3"), the others are handed to
 * the review pages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReviewRecommendTest {

    @Rule
    public Host host = new Host();

    @Test
    public void unmasteredMistakesAreReviewed() throws Exception {
        StubServer server = host.server;
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        Button progress = activity.findViewById(R.id.progress);
        for (int i = 0; i < 200 && !progress.getText().toString().startsWith("已掌握"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已掌握：1/3", progress.getText().toString());
        assertEquals("0", server.calls().stream()
                .filter(c -> c.path.endsWith("getMistakeListLimitByDate")).findFirst().get().query.get("subjectid"));

        progress.performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(ReviewQuestionActivity.class.getName(), review.getComponent().getClassName());
        List<?> toReview = (List<?>) ApplicationHolder.getInstance().getCache().getAsObject("review_wrong_list");
        assertEquals(2, toReview.size());

        // the review pages: the first of the two, its question's options shown with the page's buttons
        ReviewQuestionActivity pages = Robolectric.buildActivity(ReviewQuestionActivity.class, review).setup().get();
        for (int i = 0; i < 200 && !server.called("getQuestionInfo"); i++) {
            Thread.sleep(25);
        }
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("复习题目(1/2)", ((TextView) pages.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup options = (ViewGroup) ((ViewGroup) pages.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        assertEquals(2, options.getChildCount());
        assertTrue(options.isShown() && options.getHeight() > 0);
        Button submit = pages.findViewById(R.id.bt_submit);
        assertTrue(submit.isShown());
        assertEquals("提交", submit.getText().toString());

        // the progress chart, from the review screen's link
        activity.findViewById(R.id.review_chart_text).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewProgressActivity.class.getName(), chart.getComponent().getClassName());
        Robolectric.buildActivity(ReviewProgressActivity.class, chart).setup().get();
        for (int i = 0; i < 100 && !server.called("getReviewData"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.called("getReviewData"));
    }
}
