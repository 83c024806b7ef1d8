package com.dortevio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.AddMistakeQuestions;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;
import com.dortevio.mistakenote.ApplicationHolder;
import com.dortevio.tool.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * P5 J15: the upload service sends a locally stored online question (id of a served question) to the user's online
 * mistakes, then drops the local row, counts it for the subject (mode 2) and tells the mistake book to reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadQuestionServiceTest {

    @Test
    public void localMistakeIsUploadedAndCounted() throws Exception {
        StubServer server = new StubServer().start();
        try {
            Files.write(new File(Environment.getExternalStorageDirectory(), "mistakenote.cfg").toPath(),
                    ("host=" + server.baseUrl() + "\n").getBytes(StandardCharsets.UTF_8));
            ApplicationHolder.getInstance().readConfigAndSetting();
            Application app = RuntimeEnvironment.getApplication();
            KnowledgeConfig.getInstance().setUserId("u7");
            SingleQuestion q = new SingleQuestion();
            q.ID = "5150";
            q.question = "3x=6, x=?";
            AddMistakeQuestions.addErrorQuestion(app, q, "2", "数学", "3", false, "exam", 2);

            Robolectric.buildService(UploadQuestionService.class,
                    new Intent("android.intent.action.uploadquestions").setPackage(app.getPackageName())).create().startCommand(0, 1);
            for (int i = 0; i < 200 && !OperateQuestionsTable.getUsrErrorQuestion(app, "u7").isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(OperateQuestionsTable.getUsrErrorQuestion(app, "u7").isEmpty());
            StubServer.Call upload = server.calls().stream()
                    .filter(c -> c.path.endsWith("mistakesCollection/uploadOnlineWrongQuestions")).findFirst().get();
            assertEquals("u7", upload.query.get("userid"));
            assertTrue(upload.body, upload.body.contains("\"questionid\":\"5150\""));
            assertEquals(1, DatabaseUtils.queryIncrementNumIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI, app, "数学"));
            assertTrue(shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(b -> "com.dortevio.mistakenote.update_data".equals(b.getAction())));
        } finally {
            server.stop();
        }
    }
}
