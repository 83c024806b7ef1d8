package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.adapter.WrongTopicAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * P5 J1: the mistake-book home opened by the knowledge app's action shows the user's mistakes of the asked subject,
 * fetched from the host that mistakenote.cfg names; a mistake deleted (item delete, then confirm) leaves the server
 * and the reloaded list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MistakeBookHomeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        Files.write(new File(Environment.getExternalStorageDirectory(), "mistakenote.cfg").toPath(),
                ("host=" + server.baseUrl() + "\n").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        MyApplication.onCreate(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mathMistakesOfTheUserAreListed() throws Exception {
        Intent intent = new Intent("android.intent.action.priknowlegerrorqustion").putExtra("subject", "数学");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.wrong_topic_srv);
        WrongTopicAdapter adapter = (WrongTopicAdapter) list.getAdapter();
        waitFor(() -> adapter.getDataSource().size() == 2);

        assertEquals(101, adapter.getDataSource().get(0).questionid);
        assertEquals(102, adapter.getDataSource().get(1).questionid);
        assertEquals("2", server.calls().stream()
                .filter(c -> c.path.endsWith("getWrongTopicList")).findFirst().get().query.get("subjectid"));
    }

    @Test
    public void deletedMistakeLeavesTheList() throws Exception {
        Intent intent = new Intent("android.intent.action.priknowlegerrorqustion").putExtra("subject", "数学");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.wrong_topic_srv);
        WrongTopicAdapter adapter = (WrongTopicAdapter) list.getAdapter();
        waitFor(() -> adapter.getDataSource().size() == 2);
        // the list sits below the filters, off Robolectric's small screen: lay it out on its own
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_wrong_topic_delete_tv).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_positive_btn).performClick();
        // the list is fetched again once the server has deleted it
        waitFor(() -> server.calls().stream().filter(c -> c.path.endsWith("getWrongTopicList")).count() == 2
                && adapter.getDataSource().size() == 1);

        assertEquals(1, adapter.getDataSource().size());
        assertEquals(102, adapter.getDataSource().get(0).questionid);
        assertEquals("101,", server.calls().stream()
                .filter(c -> c.path.endsWith("deleteWrongTopic")).findFirst().get().query.get("questionids"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
