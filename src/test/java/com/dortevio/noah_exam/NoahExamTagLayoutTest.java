/*
 * Builds a drawn rich-text stem and a feedback sub-part whose markup puts a media tag without a
 * type before a typed one, and checks that the typed one still gets a view. Views are found by
 * their path used as the view tag. The stem goes through draw, the tag positions of group 2004 and
 * TagViewDealer refreshing the AbsoluteLayout; the analysis part goes through getSubPartView.
 */
package com.dortevio.noah_exam;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dortevio.noah_exam.util.TagViewDealer;
import com.dortevio.noah_exam.widget.FeedbackView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A media tag without a type in a drawn stem or analysis part is passed over: the tags after it still get their views.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NoahExamTagLayoutTest {

    @Rule
    public Host host = new Host();

    @Test
    public void tagsAfterAnUntypedMediaTagArePlaced() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsoluteLayout stem = new AbsoluteLayout(activity);
        InstanceRichMediaComView text = new InstanceRichMediaComView(activity, 8000);
        // The group id set here is the one read back by getTagPosInfoList below, so the drawn tags
        // are looked up under 2004.
        text.setTagGroupId(2004);
        // The first media tag has only a path; the second carries type 2, and the assertion looks
        // only for the second.
        text.draw("1+1=?<media path=\"old.swf\"/><media type=\"2\" path=\"stem.dms\"/>", 800);
        stem.addView(text);
        // refresh places views into the stem layout from the reported tag positions.
        new TagViewDealer(stem).refresh(text.getCustomFillComView().getTagPosInfoList(2004));
        assertNotNull(stem.findViewWithTag("stem.dms"));

        FeedbackView feedback = new FeedbackView(activity, false, null);
        // The width is set before getSubPartView, matching the 800 the stem was drawn with.
        feedback.setWidth(800);
        View part = feedback.getSubPartView("1+1=?<media path=\"old.swf\"/><media type=\"2\" path=\"part.dms\"/>");
        assertNotNull(part.findViewWithTag("part.dms"));
    }
}
