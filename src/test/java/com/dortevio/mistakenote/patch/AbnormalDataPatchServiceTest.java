package com.dortevio.mistakenote.patch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.start.Host;
import com.dortevio.tools.Base64FileUtil;
import com.dortevio.tools.EncryptUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import stubserver.StubServer;

/**
 * A mistake whose picture is named by a bare digest is repaired: the picture is found by that digest in the
 * exam folders, uploaded to the cloud store, the content is sent back with the picture's address, and the mistake
 * book is told to reload.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AbnormalDataPatchServiceTest {

    @Rule
    public Host host = new Host();

    @Test
    public void pictureNamedByDigestIsUploadedAndTheContentCorrected() throws Exception {
        // the device's exam folder (/tmp/psync/), a folder of this run's own inside it
        File dir = new File("/tmp/psync/" + UUID.randomUUID());
        host.removeAfter(dir.getParentFile());
        dir.mkdirs();
        File picture = new File(dir, "page.png");
        Files.write(picture.toPath(), ("picture " + dir.getName()).getBytes());
        String name = EncryptUtil.md5Digest(Base64FileUtil.encodeBase64File(picture.getPath())) + ".png";
        try {
            NoteItemData item = new NoteItemData();
            item.questioncode = "q102";
            item.data = new JSONObject().put("content", new JSONObject()
                    .put("question", "3x=6, x=?<img src=\"" + name + "\"/>").toString()).toString();
            ArrayList<NoteItemData> items = new ArrayList<>();
            items.add(item);
            // as the mistake book's home starts it with the fetched list
            Intent intent = new Intent(host.app, AbnormalDataPatchService.class).putExtra("item", items);
            Robolectric.buildService(AbnormalDataPatchService.class, intent).create().startCommand(0, 1);

            StubServer server = host.server;
            for (int i = 0; i < 200 && shadowOf(host.app).getBroadcastIntents().stream()
                    .noneMatch(b -> "com.dortevio.mistakenote.update_data".equals(b.getAction())); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(server.called("ures/cloud/upload"));
            StubServer.Call corrected = server.calls().stream()
                    .filter(c -> c.path.endsWith("correctAbnormalDatas")).findFirst().get();
            assertTrue(corrected.body, corrected.body.contains("/ures/cloud/files/MistakeNote/")
                    && !corrected.body.contains(name));
            assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                    .anyMatch(b -> "com.dortevio.mistakenote.update_data".equals(b.getAction())));
        } finally {
            picture.delete();
            dir.delete();
        }
    }
}
