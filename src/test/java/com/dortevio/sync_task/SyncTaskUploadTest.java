/*
 * Sends study-task uploads through the program's sync_task code to the Host rule's server and
 * checks what the server records. Before each test, hostApp writes sync_task.cfg with that
 * server's address. uploads() picks the upload posts out of the server's recorded calls.
 * broadcastSent() looks for the success action among the Application's broadcasts. Each test first
 * counts the uploads already recorded and then checks only the calls made after that count.
 */
package com.dortevio.sync_task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.dortevio.knowledge.util.LauncherSyncTaskUtil;
import com.dortevio.start.Host;
import com.dortevio.sync_task.constant.IAction;
import com.dortevio.sync_task.param.AiLearnParam;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Study tasks are posted as forms to the upload host that /sdcard/sync_task.cfg names; an accepted one is
 * broadcast, a refused one is tried again. Server reads the file once, so this class has a sandbox of its own
 * (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.sync_task")
public class SyncTaskUploadTest {

    @Rule
    public Host host = new Host();

    /**
     * Set in hostApp from the rule; broadcastSent reads the broadcasts recorded on it.
     */
    private Application app;

    @Before
    public void hostApp() throws Exception {
        app = host.app;
        // Drops baseUrl's last character, the same trim Start.pointHostsAt applies to the host it
        // writes to exam.txt.
        String base = host.server.baseUrl().substring(0, host.server.baseUrl().length() - 1);
        Files.write(new File(Environment.getExternalStorageDirectory(), "sync_task.cfg").toPath(),
                ("HOST=" + base + "\nUSE_HTTP=true\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Matches on the path's ending and keeps the recorded order, so the index equal to a test's
     * earlier count is that test's first upload.
     */
    private List<StubServer.Call> uploads() {
        List<StubServer.Call> list = new ArrayList<>();
        for (StubServer.Call c : host.server.calls()) {
            if (c.path.endsWith("studyPlanDesk/upload")) {
                list.add(c);
            }
        }
        return list;
    }

    private boolean broadcastSent() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (IAction.ACTION_UPLOAD_SUCCESS.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reviewedKnowledgeIsUploadedAndAnnounced() throws Exception {
        int before = uploads().size();
        LauncherSyncTaskUtil.getInstance().upLoadKnowledgeReview(2, "b1", "u1", "l1", "c1", Arrays.asList("k1", "k2"));
        // Polls up to 200 times 50 ms apart, about 10 s, since the upload is only checked here and
        // not awaited.
        for (int i = 0; i < 200 && !broadcastSent(); i++) {
            Thread.sleep(50);
        }
        assertTrue(broadcastSent());
        List<StubServer.Call> uploads = uploads();
        assertEquals(before + 1, uploads.size());
        // The first upload made by this test, past the ones counted before it.
        StubServer.Call call = uploads.get(before);
        assertEquals("POST", call.method);
        assertEquals("/book_data_online/studyPlanDesk/upload", call.path);
        assertEquals("复习", call.query.get("tabName"));
        assertEquals("24", call.query.get("type"));
        assertEquals("2", call.query.get("subjectId"));
        assertEquals("b1", call.query.get("bookId"));
        assertEquals("u1", call.query.get("unit"));
        assertEquals("l1", call.query.get("lesson"));
        assertEquals("c1", call.query.get("chapterId"));
        // The id list goes out as one comma-joined field: ["k1", "k2"] arrives as "k1,k2".
        assertEquals("k1,k2", call.query.get("idList"));
        assertTrue(call.query.containsKey("appVersion"));
        assertTrue(call.query.containsKey("machineNo"));
    }

    @Test
    public void refusedUploadIsTriedAgainThenReportedWithTheServersMessage() throws Exception {
        int before = uploads().size();
        // The request sets no id list, so the server refuses it with "missing idList". It allows 2
        // retries.
        UploadRequest request = new UploadRequest.Builder()
                .setRetryCount(2)
                .setReadTimeout(10)
                .as(AiLearnParam.class)
                .setTabName("预习")
                .setType(27)
                .setSubjectId(2)
                .setBookId("b1")
                .builder()
                .build();
        // execute returns only after every try, so the result can be checked at once.
        UploadResult result = UploadTaskManager.getInstance().newDownloadTask(request).execute();
        assertFalse(result.isSuccess());
        assertEquals("missing idList", result.getMessage());
        assertEquals(2, result.getRealRetryCount());
        // The first try plus 2 retries gives 3 posts, hence before + 3.
        assertEquals(before + 3, uploads().size());
        // A refused upload must send no success broadcast.
        assertFalse(broadcastSent());
    }
}
