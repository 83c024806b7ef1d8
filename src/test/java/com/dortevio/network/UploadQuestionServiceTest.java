package com.dortevio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.AddMistakeQuestions;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;
import com.dortevio.mistakenote.StatisticsActivity;
import com.dortevio.start.Host;
import com.dortevio.start.Start;
import com.dortevio.tool.DatabaseUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The upload service sends a locally stored online question (id of a served question) to the user's online
 * mistakes, then drops the local row, counts it for the subject (mode 2) and tells the mistake book to reload; a
 * mistake saved once with a cause counts once in the statistics by cause.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UploadQuestionServiceTest {

    @Rule
    public Host host = new Host();

    @Test
    public void localMistakeIsUploadedAndCounted() throws Exception {
        StubServer server = host.server;
        Application app = host.app;
        KnowledgeConfig.getInstance().setUserId("u7");
        // the service runs already: created, it took the device's network state (a sticky broadcast) with nothing to send
        ServiceController<UploadQuestionService> service = Robolectric.buildService(UploadQuestionService.class,
                new Intent("android.intent.action.uploadquestions").setPackage(app.getPackageName())).create();
        SingleQuestion q = new SingleQuestion();
        q.ID = "5150";
        q.question = "3x=6, x=?";
        AddMistakeQuestions.addErrorQuestion(app, q, "2", "数学", "3", false, "exam", 2);

        service.startCommand(0, 1);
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
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mistakeSavedOnceCountsOnceByCause() throws Exception {
        Application app = host.app;
        KnowledgeConfig.getInstance().setUserId("u7");
        SingleQuestion q = new SingleQuestion();
        q.ID = "2001";
        q.question = "2+3=?";
        AddMistakeQuestions.addCustomErrorQuestion(app, q, "2", "数学", "exam", "", "", "", "概念不清");
        // the service started as the app starts it, the network up
        OperateQuestionsTable.startUploadService(app, 1);
        Robolectric.buildService(UploadQuestionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(Host.await(() -> OperateQuestionsTable.getUsrErrorQuestion(app, "u7").isEmpty()));

        // 数学 按原因: 计算错误 (101), 审题不清 (102) and 概念不清, a third each
        Activity statistics = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent("android.intent.action.StatisticsActivity").putExtra("subject", "数学")).setup().get();
        Start.touch(statistics.getWindow().getDecorView(), "按原因");
        ViewGroup bars = statistics.findViewById(R.id.boxfrom);
        assertTrue(Host.await(() -> bars.getChildCount() == 3));
        List<String> shown = MvvmServer.texts(bars);
        assertTrue(shown.toString(), shown.contains("概念不清"));
        assertEquals(shown.toString(), 3, Collections.frequency(shown, "33.0%"));
        // each cause a bar in the window, its height its rate of 400 px, over its name and rate, apart from the next cause
        // and, like their axis word 原因, off the count chart (录入错题数 per subject)
        shadowOf(Looper.getMainLooper()).idle();
        View axis = statistics.findViewById(R.id.statistics_axis_view);
        View word = statistics.findViewById(R.id.tagState);
        Rect chart = Start.rect(axis);
        assertTrue(Start.whole(axis) && Start.whole(word) && !Rect.intersects(chart, Start.rect(word)));
        int right = 0;
        for (int i = 0; i < bars.getChildCount(); i++) {
            View bar = bars.getChildAt(i).findViewById(R.id.formList);
            TextView name = bars.getChildAt(i).findViewById(R.id.formSubject);
            TextView rate = bars.getChildAt(i).findViewById(R.id.rateNum);
            assertTrue(name.getText().toString(), Start.whole(bar) && bar.getBackground() != null
                    && Start.whole(name) && Start.whole(rate));
            assertEquals(Float.parseFloat(rate.getText().toString().replace("%", "")) * 4, bar.getHeight(), 1);
            assertFalse(name.getText().toString(), Rect.intersects(chart, Start.rect(bar))
                    || Rect.intersects(chart, Start.rect(name)) || Rect.intersects(chart, Start.rect(rate)));
            int[] at = new int[2], rateAt = new int[2];
            name.getLocationInWindow(at);
            rate.getLocationInWindow(rateAt);
            assertTrue(name.getText().toString(), Math.min(at[0], rateAt[0]) > right);
            right = Math.max(at[0] + name.getWidth(), rateAt[0] + rate.getWidth());
        }
    }
}
