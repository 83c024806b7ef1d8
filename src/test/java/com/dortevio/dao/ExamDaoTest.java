/*
 * Calls three NoahCall DAOs against the test host's server: the school paper, the question-search
 * switch and the print switch. The call helper waits for each answer by sleeping and idling the
 * main looper. The paper answer is decoded by EssenceDecode and then parsed with Gson, the search
 * switch is read as plain JSON, and the print switch is checked through the button it makes
 * visible.
 */
package com.dortevio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.entity.BeanSchoolPaper;
import com.dortevio.questionpush.decode.EssenceDecode;
import com.dortevio.start.Host;
import com.selvotec.Response;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The exam screen's school paper, question-search switch and print switch, from the hosts that the exam.txt setting
 * gives com.dortevio.Config.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ExamDaoTest {

    @Rule
    public Host host = new Host();

    /**
     * Polls at most 200 times with 25 ms sleeps, about 5 s, idling the main looper each time so a
     * callback posted there can run. If no answer comes, got[0] is still null when isSuccess is
     * called.
     */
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
        // The response text must be decoded by EssenceDecode before Gson can read it as a
        // BeanSchoolPaper.
        BeanSchoolPaper paper = new Gson().fromJson(new EssenceDecode(resp.getRespStr()).decode(), BeanSchoolPaper.class);
        assertEquals(10, paper.getValue().getPaperScore());
        // The second question of the first question group has id "882".
        assertEquals("882", paper.getValue().getQuestionInfos().get(0).getQuestions().get(1).getQuestionId());
    }

    @Test
    public void printSwitchShowsThePrintButton() throws Exception {
        // The button starts GONE, so only setPrintEnable can make it visible, once the switch
        // answer has come.
        android.view.View button = new android.view.View(host.app);
        button.setVisibility(android.view.View.GONE);
        GetPrintSwitchDao.setPrintEnable(button);
        for (int i = 0; i < 200 && button.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(android.view.View.VISIBLE, button.getVisibility());
        // The server must have received the switch request, so the visibility came from a real
        // answer.
        assertTrue(host.server.called("questionSwitch/getSwitch"));
    }

    @Test
    public void searchSwitchIsRead() throws Exception {
        Response resp = call(new GetQuestionSearchSwitchDao());
        // The search switch answer is plain JSON, read without decoding; its value.flag must be
        // "1".
        assertEquals("1", new JSONObject(resp.getRespStr()).getJSONObject("value").getString("flag"));
    }
}
