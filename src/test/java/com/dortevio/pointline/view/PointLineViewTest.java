package com.dortevio.pointline.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.SimpleKnowledgeBean;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A point map shows the points of the data set last, whatever was set just before it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class PointLineViewTest {

    @Rule
    public Host host = new Host();

    @Test
    public void simpleMapShowsOnlyTheLastDataSet() {
        PointLineSimpleLayout map = new PointLineSimpleLayout(screen());
        ((Activity) map.getContext()).setContentView(map);
        ViewGroup points = map.findViewById(R.id.layouPoints);

        map.setData(simple("{\"title\":\"加法\"},{\"title\":\"减法\"}"));
        map.setData(simple("{\"title\":\"乘法\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, points.getChildCount());

        map.setData(simple("{\"title\":\"除法\"}"));
        map.setData(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, points.getChildCount());
    }

    @Test
    public void chapterAndLevelMapsShowOnlyTheLastDataSet() {
        PointLineMainLayout chapterMap = new PointLineMainLayout(screen());
        ((Activity) chapterMap.getContext()).setContentView(chapterMap);
        chapterMap.setData(chapter("{\"knowledgeId\":1754,\"knowledgeName\":\"加法\"},{\"knowledgeId\":1755,\"knowledgeName\":\"减法\"}"));
        chapterMap.setData(chapter("{\"knowledgeId\":1757,\"knowledgeName\":\"乘法\"}"));

        PointLineLowLayout levelMap = new PointLineLowLayout(screen());
        ((Activity) levelMap.getContext()).setContentView(levelMap);
        levelMap.setData(new Gson().fromJson("{\"data\":[{\"knowledgeId\":1754,\"knowledgeName\":\"加法\"},"
                + "{\"knowledgeId\":1755,\"knowledgeName\":\"减法\"}]}", LowKnowledgeBean.class));
        levelMap.setData(new Gson().fromJson("{\"data\":[{\"knowledgeId\":1757,\"knowledgeName\":\"乘法\"}]}",
                LowKnowledgeBean.class));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) chapterMap.findViewById(R.id.layouPoints)).getChildCount());
        assertEquals(1, ((ViewGroup) levelMap.findViewById(R.id.layouPoints)).getChildCount());
    }

    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A page reply with these points, as the page's data call gives it. */
    private static SimpleKnowledgeBean simple(String points) {
        return new Gson().fromJson("{\"data\":{\"dataList\":[" + points + "]}}", SimpleKnowledgeBean.class);
    }

    /** A chapter reply with these points. */
    private static MainKnowledgeBean chapter(String points) {
        return new Gson().fromJson("{\"data\":{\"chapterKnowledgeData\":{\"knowledgeList\":[" + points + "]}}}",
                MainKnowledgeBean.class);
    }
}
