/*
 * Checks, against the stub server the Host rule provides, that a knowledge summary request returns
 * a parsed SummarizeBean for a known point and a failure message for an unknown one. The summary
 * helper sends the request through KnowledgeDetailModel and then pumps the paused main looper
 * until one of the two callbacks fills its slot. The assertions therefore run only after the
 * answer has been delivered on the main thread.
 */
package com.dortevio.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.SummarizeBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeDetailModel;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/**
 * The request layer sends the point's summary request to the knowledge host with the point's id and hands
 * the answer back on the main thread; a refusal reaches the caller as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class RestCallLayerTest {

    @Rule
    public Host host = new Host();

    /**
     * Returns a one-slot array holding either the SummarizeBean on success or the failure message;
     * the slot stays null if neither callback ran within the wait.
     */
    private static Object[] summary(String id) throws InterruptedException {
        Object[] got = new Object[1];
        // as the point's summary page (SummarizeFragment) asks it
        new KnowledgeDetailModel().getKnowledgeSummary(id, new ResultCallBack<SummarizeBean>() {
            @Override
            public void successCallBack(SummarizeBean data) {
                got[0] = data;
            }

            @Override
            public void failedCallBack(String msg) {
                got[0] = msg;
            }
        });
        // Up to 200 rounds of 20 ms real sleep plus 20 ms of looper time, about 4 s at most; the
        // sleep gives the request's background work time, and idleFor runs the posted callback,
        // which the PAUSED looper mode would otherwise hold back.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return got;
    }

    @Test
    public void summaryOfAPointComesBackAndAnUnknownPointFails() throws Exception {
        SummarizeBean bean = (SummarizeBean) summary("1754")[0];
        assertEquals(2, bean.getData().size());
        assertTrue(bean.getData().get(0).getSummary(), bean.getData().get(0).getSummary().startsWith("加法："));
        // The recorded call shows the id travels as the knowledgeId query parameter.
        assertEquals("1754", host.server.calls().stream()
                .filter(c -> c.path.endsWith("knowledgeinfo/getKnowledgeSummary")).findFirst().get().query.get("knowledgeId"));

        // An id the server does not know, 9999, comes back through failedCallBack as this message
        // rather than as an exception.
        assertEquals("数据获取失败", summary("9999")[0]);
    }
}
