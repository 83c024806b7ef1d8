package com.dortevio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.AddMistakeQuestions;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/**
 * P5 J15 on a cold start: the upload service, the first of the mistake book's classes the process uses, sends the
 * stored mistake to the host its setting names (mistakenote.cfg). The mistake book's host is read once a process,
 * so this class has a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.mistakenote.constant")
public class UploadQuestionColdStartTest {

    @Rule
    public Host host = new Host();

    @Test
    public void coldUploadReachesTheSetHost() throws Exception {
        KnowledgeConfig.getInstance().setUserId("u7");
        SingleQuestion q = new SingleQuestion();
        q.ID = "5150";
        q.question = "3x=6, x=?";
        AddMistakeQuestions.addErrorQuestion(host.app, q, "2", "数学", "3", false, "exam", 2);
        Intent start = new Intent("android.intent.action.uploadquestions").setPackage(host.app.getPackageName());
        start.setComponent(host.app.getPackageManager().resolveService(start, 0).getComponentInfo().getComponentName());

        Robolectric.buildService(UploadQuestionService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !OperateQuestionsTable.getUsrErrorQuestion(host.app, "u7").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(OperateQuestionsTable.getUsrErrorQuestion(host.app, "u7").isEmpty());
        StubServer.Call upload = host.server.calls().stream()
                .filter(c -> c.path.endsWith("mistakesCollection/uploadOnlineWrongQuestions")).findFirst().get();
        assertEquals("u7", upload.query.get("userid"));
    }
}
