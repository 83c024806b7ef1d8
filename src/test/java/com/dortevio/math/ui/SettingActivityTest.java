/*
 * Opens the settings activity and checks the version text and its row label. It then triggers the
 * version check and waits for the server to record the request. Finally it asserts that no
 * CurrencyDialog fragment was added.
 */
package com.dortevio.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortevio.math.R;
import com.dortevio.math.base.BaseApp;
import com.dortevio.math.ui.widget.CurrencyDialog;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The teacher app's settings show its version, and the server's same version asks for no update. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void versionIsShownAndTheSameVersionAsksNoUpdate() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                Start.intent(host.app, SettingActivity.class.getName(), "")).setup().get();
        TextView version = activity.findViewById(R.id.tv_vision);
        assertEquals("1.0", version.getText().toString());
        // in its labelled row
        assertEquals("版本", ((TextView) ((android.view.ViewGroup) version.getParent()).getChildAt(0)).getText().toString());

        // Called with a null view argument, so the check must not depend on which view triggered
        // it.
        activity.checkVersion(null);
        // Polls up to 100 rounds, each with a 20 ms real sleep, about 2 s in all, until the
        // request is recorded.
        for (int i = 0; i < 100 && !host.server.called("system/version/latest/android"); i++) {
            Start.runUntilFinishing(activity, 0);
            Thread.sleep(20);
        }
        // One more round lets the response be handled before the fragments are inspected.
        Start.runUntilFinishing(activity, 1);
        assertTrue(host.server.called("system/version/latest/android"));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof CurrencyDialog);
        }
    }
}
