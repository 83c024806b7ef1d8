/*
 * Opens the home activity with nobody logged in and lets its startup work advance. It then checks
 * the bottom bar labels, the fragment in the main frame, which requests the server recorded, and
 * which dictionary values were stored. Tapping the schedule tab must start the login screen and
 * leave the home fragment in place.
 */
package com.dortevio.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.base.BaseApp;
import com.dortevio.math.ui.fragment.HomeFragment;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The teacher app's home screen without a login: bottom tabs home, schedule, me with the home tab shown; the
 * dictionaries come from the server into MVUtils; the schedule tab asks for a login first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {

    /**
     * Public, as JUnit requires of a rule field; setUp reads its server.
     */
    @Rule
    public Host host = new Host();

    /**
     * Records the requests the screens make; the test queries it with called.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = host.server;
    }

    @Test
    public void homeTabFirstAndScheduleNeedsLogin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.runUntilFinishing(activity, 2);

        // Reads each bar child's tv_item_name in order, so the check also fixes the tab order; it
        // sees only tabs laid out as children.
        RecyclerView bar = activity.findViewById(R.id.bottom_navigation_bar);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tabs.add(((TextView) bar.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "课程", "我的"), tabs);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);

        // the dictionaries the screens need are asked for and kept; nobody is logged in, so no user is asked for
        assertTrue(server.called("prod-api/system/dict/data/type/course_language_type"));
        // Each dictionary is read back as one string under its type name and only checked to
        // contain a label.
        assertTrue(MVUtils.getMVUtils(activity).getString("course_language_type").contains("数学"));
        assertTrue(MVUtils.getMVUtils(activity).getString("sys_notice_channel").contains("安卓"));
        // getInfo must not be requested while no user is logged in.
        assertFalse(server.called("prod-api/getInfo"));

        // Index 1 is the second tab. The next started activity is read from the shadow, and the
        // frame still holding HomeFragment shows the tab switch did not happen.
        bar.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
    }
}
