package com.dortevio.knowledge.ui.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortevio.knowledge.ui.search.SearchActivity;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * P1 J14: the developer menu, started by its class, shows its five buttons, each opening its screen (the search
 * with the key 我). The menu is left open: its finish() ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowledgeTestMenuTest {

    @Rule
    public Host host = new Host();

    @Test
    public void eachButtonOpensItsScreen() {
        Activity menu = Robolectric.buildActivity(KnowledgeTest.class,
                new Intent().setClassName(host.app, KnowledgeTest.class.getName())).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        String[] words = {"知识点地图", "例题解析", "搜索", "智能练习", "新地图"};
        Class<?>[] screens = {KnowMapActivity.class, ExamActivity.class, SearchActivity.class, PracticeActivity.class,
                Map2Activity.class};
        assertEquals(5, root.getChildCount());
        for (int i = 0; i < 5; i++) {
            Button button = (Button) root.getChildAt(i);
            assertEquals(words[i], button.getText().toString());
            button.performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(i == 2 ? "我" : null, started.getStringExtra("searchkey"));
        }
    }
}
