package com.dortevio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dortevio.entity.BeanSchoolPaper;
import com.dortevio.questionpush.decode.EssenceDecode;
import com.selvotec.Response;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * P3 J10/J11: the exam screen's school paper, question-search switch and print switch, from the hosts that the exam.txt setting
 * gives com.dortevio.Config (read once: one server for the class, and a sandbox of its own through instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.dortevio.entity")
public class ExamDaoTest {

    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new StubServer().start();
        }
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        Files.write(new File(Environment.getExternalStorageDirectory(), "exam.txt").toPath(),
                ("HOSTS=" + host + "\nHOST_CN=" + host + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    private static Response call(com.dortevio.netcall.NoahCall dao) throws Exception {
        Response[] got = {null};
        dao.call(resp -> got[0] = resp);
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(got[0].isSuccess());
        return got[0];
    }

    @Test
    public void schoolPaperListsItsQuestions() throws Exception {
        Response resp = call(new GetSchoolPaperDao("88", 1L));
        BeanSchoolPaper paper = new Gson().fromJson(new EssenceDecode(resp.getRespStr()).decode(), BeanSchoolPaper.class);
        assertEquals(10, paper.getValue().getPaperScore());
        assertEquals("882", paper.getValue().getQuestionInfos().get(0).getQuestions().get(1).getQuestionId());
    }

    @Test
    public void printSwitchShowsThePrintButton() throws Exception {
        android.view.View button = new android.view.View(org.robolectric.RuntimeEnvironment.getApplication());
        button.setVisibility(android.view.View.GONE);
        GetPrintSwitchDao.setPrintEnable(button);
        for (int i = 0; i < 200 && button.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(android.view.View.VISIBLE, button.getVisibility());
        assertTrue(server.called("questionSwitch/getSwitch"));
    }

    @Test
    public void searchSwitchIsRead() throws Exception {
        Response resp = call(new GetQuestionSearchSwitchDao());
        assertEquals("1", new JSONObject(resp.getRespStr()).getJSONObject("value").getString("flag"));
    }
}
