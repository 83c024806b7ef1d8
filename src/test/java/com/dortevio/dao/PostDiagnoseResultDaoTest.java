package com.dortevio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.entity.BeanQuestionResult;
import com.dortevio.start.Host;
import com.selvotec.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;

import stubserver.StubServer;

/** P3 J12: a diagnosis paper's results reach the knowledge-graph host, one entry a question with a knowledge name. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PostDiagnoseResultDaoTest {

    @Rule
    public Host host = new Host();

    @Test
    public void resultsAreStoredAndCounted() throws Exception {
        ArrayList<BeanQuestionResult> results = new ArrayList<>();
        results.add(result("q1", "压强", 1));
        results.add(result("q2", "浮力", 0));
        results.add(result("q3", "", 1));
        PostDiagnoseResultDao dao = new PostDiagnoseResultDao(host.app);
        dao.setRequestParams("u1001", "p7", 7, "3", results);
        Response[] got = {null};
        dao.call(resp -> got[0] = resp);
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(got[0].isSuccess());
        JSONObject value = new JSONObject(got[0].getRespStr()).getJSONObject("value");
        assertEquals(2, value.getInt("total"));
        assertEquals(1, value.getInt("right"));
        StubServer.Call sent = host.server.calls().stream()
                .filter(c -> c.path.endsWith("insertDiagnoseResultByPaperId")).findFirst().get();
        assertEquals("p7", sent.query.get("paperId"));
        assertEquals("浮力", new JSONArray(sent.query.get("questionResultList")).getJSONObject(1).getString("knowledgeName"));
    }

    private static BeanQuestionResult result(String id, String knowledge, int right) {
        BeanQuestionResult r = new BeanQuestionResult();
        r.setQuestionId(id);
        r.setKnowledgeName(knowledge);
        r.setResult(right);
        return r;
    }
}
