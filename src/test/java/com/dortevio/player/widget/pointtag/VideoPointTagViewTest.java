/*
 * Checks that VideoPointTagView builds one tag row per explain point and does not add rows when
 * setData is called again with the same key and list. The two points are parsed from JSON with
 * Gson. After two identical calls the strip must hold two rows, the second showing the second
 * point's name.
 */
package com.dortevio.player.widget.pointtag;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.player.call.bean.BeanPlayerVideosPoints;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

/** The video's tag strip: one tag per explain point, kept as it is when the same video's points come again. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class VideoPointTagViewTest {

    @Test
    public void sameVideoAgainKeepsItsTags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPointTagView strip = new VideoPointTagView(activity);
        // The anonymous TypeToken subclass carries the generic List type, which Gson needs in
        // order to build ExplainPoint elements.
        List<BeanPlayerVideosPoints.ExplainPoint> points = new Gson().fromJson(
                "[{\"name\":\"秒的认识\",\"duration\":10000},{\"name\":\"1分=60秒\",\"duration\":50000}]",
                new TypeToken<List<BeanPlayerVideosPoints.ExplainPoint>>() {}.getType());

        strip.setData("k1", points);
        // The second call repeats the key and list. Two rows afterwards rather than four shows
        // that the rows were not appended again.
        strip.setData("k1", points);

        LinearLayout tags = strip.findViewById(R.id.video_points_ll);
        assertEquals(2, tags.getChildCount());
        assertEquals("1分=60秒", ((TextView) tags.getChildAt(1).findViewById(R.id.video_point_tag_item_tv)).getText().toString());
    }
}
