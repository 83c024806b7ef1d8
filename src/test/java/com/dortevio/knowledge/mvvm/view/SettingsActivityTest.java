/*
 * Runs SettingsActivity under Robolectric with a paused main looper and checks its clear-data and
 * line-switch paths against the requests the MvvmServer rule records. clearBook carries both clear
 * tests: it seeds a preference, registers a listener through the static setter, opens the screen
 * for a tutorial id, confirms the dialog, waits for the toast and returns what the listener and
 * the toast said, in that order. The known id 301 yields the listener's mark and the success
 * toast, and 999 yields the failure toast alone. The third test recreates the screen and checks
 * that the line button still reaches the listener.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** P2 J29: clearing a book's data on the server, and the refusal for a book the server does not know. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsActivityTest {

    /**
     * Each test reads back the last request made to a path through stub.last, by its query
     * parameters.
     */
    @Rule
    public MvvmServer stub = new MvvmServer();

    private List<String> clearBook(String tutorialId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written with commit so the key is stored before the screen opens; its absence afterwards
        // is how the clear of this preference file is proven.
        app.getSharedPreferences("assembly_preference", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        // Subject 2 is the one for which the maths clear title is expected below.
        NetworkEnvironment.setSubjectId(2);
        NetworkEnvironment.setDisplayMode(false);
        List<String> events = new ArrayList<>();
        // The listener is held statically, so it must be set before the activity is built; each
        // test sets its own in place of the last.
        SettingsActivity.setIOnEventListener(new SettingsActivity.IOnEventListener() {
            @Override
            public void onClearDataEvent() {
                events.add("cleared");
            }

            @Override
            public void onDismissShowLineEvent(boolean isLineShow) {
            }
        });
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent()
                .putExtra(SettingsActivity.TAG_1, tutorialId).putExtra(SettingsActivity.TAG_2, "数学三年级上册")).setup().get();
        // the two settings with their words; maths clears the book's learning record
        assertTrue(MvvmServer.texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "显示知识点间的连线", "清除数据", activity.getString(R.string.settings_clear_data_title_math))));
        // Waits 600 ms of wall-clock time before the click, as the taps elsewhere in these tests
        // do.
        Thread.sleep(600);
        activity.findViewById(R.id.ll_clear_data).performClick();
        TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure);
        assertEquals("确定清除", sure.getText().toString());
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)).getText().toString());
        sure.performClick();
        // The toast marks that the server's reply was handled; the checks that follow depend on
        // it.
        assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(tutorialId, stub.last("userknowledge/clearUserBookKnowledgeInfo").query.get("tutorialId"));
        // Both clear tests pass through here, so the key is removed whether the server accepts the
        // id or refuses it.
        assertFalse(app.getSharedPreferences("assembly_preference", Context.MODE_PRIVATE).contains("k"));
        // The toast goes after any listener mark, so 301 gives [cleared, success] and 999 gives
        // [fail] alone.
        events.add(ShadowToast.getTextOfLatestToast());
        return events;
    }

    @Test
    public void knownBookIsClearedAndTheCallerTold() throws Exception {
        List<String> events = clearBook("301");
        assertEquals("cleared", events.get(0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_clear_data_toast_success), events.get(1));
    }

    @Test
    public void refusedClearIsReportedAsFailure() throws Exception {
        List<String> events = clearBook("999");
        assertEquals(1, events.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_clear_data_toast_fail), events.get(0));
    }

    @Test
    public void afterTheScreenTurnsTheLineSwitchStillTellsTheCaller() throws Exception {
        NetworkEnvironment.setSubjectId(2);
        List<Boolean> lineShown = new ArrayList<>();
        SettingsActivity.setIOnEventListener(new SettingsActivity.IOnEventListener() {
            @Override
            public void onClearDataEvent() {
            }

            @Override
            public void onDismissShowLineEvent(boolean isLineShow) {
                lineShown.add(isLineShow);
            }
        });
        // recreate() rebuilds the activity as a turn of the screen would; the new instance must
        // still call the static listener.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent()
                .putExtra(SettingsActivity.TAG_1, "301").putExtra(SettingsActivity.TAG_2, "数学三年级上册")).setup().recreate().get();
        Thread.sleep(600);
        activity.findViewById(R.id.img_button_line).performClick();
        // One click must give exactly one callback.
        assertEquals(1, lineShown.size());
    }
}
