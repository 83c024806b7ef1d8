/*
 * Robolectric checks for two behaviours: the point-map layouts keep only the last data set given
 * to them, and the challenge-mark view fills its marks with a level colour. The layout tests call
 * setData more than once, or end with null, before idling the main looper. Under PAUSED looper
 * mode, anything the layouts post only runs after all those calls. The child count of the
 * layouPoints group then shows which data set was kept. The mark test draws the view into a bitmap
 * with native graphics and reads its centre pixel.
 */
package com.dortevio.pointline.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.PointBean;
import com.dortevio.pointline.bean.SimpleKnowledgeBean;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Collections;

/**
 * A point map shows the points of the data set last, whatever was set just before it; the challenge marks are
 * filled with their level's colour.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class PointLineViewTest {

    /**
     * Every test in the class runs under this rule, although none of them uses its members
     * directly.
     */
    @Rule
    public Host host = new Host();

    @Test
    public void simpleMapShowsOnlyTheLastDataSet() {
        // screen() returns an Activity, so the cast on the next line holds because the map's
        // context is that activity.
        PointLineSimpleLayout map = new PointLineSimpleLayout(screen());
        ((Activity) map.getContext()).setContentView(map);
        // The group is looked up once and read after both rounds, so both counts come from the
        // same view.
        ViewGroup points = map.findViewById(R.id.layouPoints);

        // A two-point set is replaced by a one-point set with no idle in between. A count of 1
        // means none of the first set's point views remain after the posted work runs.
        map.setData(simple("{\"title\":\"加法\"},{\"title\":\"减法\"}"));
        map.setData(simple("{\"title\":\"乘法\"}"));
        // In paused mode, work posted to the main looper waits until this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, points.getChildCount());

        map.setData(simple("{\"title\":\"除法\"}"));
        // After a one-point set, null must leave no children, so null clears the map rather than
        // being skipped.
        map.setData(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, points.getChildCount());
    }

    @Test
    public void chapterAndLevelMapsShowOnlyTheLastDataSet() {
        PointLineMainLayout chapterMap = new PointLineMainLayout(screen());
        ((Activity) chapterMap.getContext()).setContentView(chapterMap);
        // The chapter map gets two points, then one, in the same way as the simple map.
        chapterMap.setData(chapter("{\"knowledgeId\":1754,\"knowledgeName\":\"加法\"},{\"knowledgeId\":1755,\"knowledgeName\":\"减法\"}"));
        chapterMap.setData(chapter("{\"knowledgeId\":1757,\"knowledgeName\":\"乘法\"}"));

        PointLineLowLayout levelMap = new PointLineLowLayout(screen());
        ((Activity) levelMap.getContext()).setContentView(levelMap);
        // The level map takes the bean directly, with the point list under a top-level "data"
        // array.
        levelMap.setData(new Gson().fromJson("{\"data\":[{\"knowledgeId\":1754,\"knowledgeName\":\"加法\"},"
                + "{\"knowledgeId\":1755,\"knowledgeName\":\"减法\"}]}", LowKnowledgeBean.class));
        levelMap.setData(new Gson().fromJson("{\"data\":[{\"knowledgeId\":1757,\"knowledgeName\":\"乘法\"}]}",
                LowKnowledgeBean.class));

        // One idle runs the posted work of both maps before their groups are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) chapterMap.findViewById(R.id.layouPoints)).getChildCount());
        assertEquals(1, ((ViewGroup) levelMap.findViewById(R.id.layouPoints)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void challengeMarksTakeTheirLevelsColour() {
        // The view is never attached or laid out, and is drawn straight into a bitmap.
        ChallengeLastTestView marks = new ChallengeLastTestView(screen());
        PointBean point = new PointBean();
        // The point sits at the centre of the 80×80 bitmap, which is the pixel checked after
        // drawing.
        point.setX(40);
        point.setY(40);
        marks.setPoints(Collections.singletonList(point), 25, 40);
        Bitmap frame = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes the bitmap hold real pixels, so getPixel can read the drawn
        // colour.
        marks.draw(new Canvas(frame));
        // level 0: icon_main_point_gray's colour
        assertEquals(0xFFD8CDD2, frame.getPixel(40, 40));
    }

    private static Activity screen() {
        // setup() takes the activity through create, start and resume, so each call gives a
        // separate live screen.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A page reply with these points, as the page's data call gives it. */
    private static SimpleKnowledgeBean simple(String points) {
        // For example, simple("{\"title\":\"乘法\"}") parses {"data":{"dataList":[{"title":"乘法"}]}}.
        return new Gson().fromJson("{\"data\":{\"dataList\":[" + points + "]}}", SimpleKnowledgeBean.class);
    }

    /** A chapter reply with these points. */
    private static MainKnowledgeBean chapter(String points) {
        // The points are placed under data.chapterKnowledgeData.knowledgeList, the path the
        // chapter bean reads.
        return new Gson().fromJson("{\"data\":{\"chapterKnowledgeData\":{\"knowledgeList\":[" + points + "]}}}",
                MainKnowledgeBean.class);
    }
}
