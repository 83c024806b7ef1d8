package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.hori.choose.HoriChooseLeftView;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/**
 * Extended practice on a knowledge point draws three of its questions by difficulty around the asked level,
 * then fetches the one shown by its id and shows it as a question (stem and options); a point the bank lacks ends
 * the screen with the error tip.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ExtendPracticeTest {

    @Rule
    public Host host = new Host();

    private ExtendQuestionActivity start(String point) throws Exception {
        // the user opens the mistake book, then practises a point of a mistake
        Intent home = new Intent("android.intent.action.wrongTopicActivity").setPackage(host.app.getPackageName());
        home.setComponent(new android.content.ComponentName(host.app,
                host.app.getPackageManager().resolveActivity(home, 0).activityInfo.name));
        Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent intent = new Intent().setClassName(host.app, ExtendQuestionActivity.class.getName())
                .putExtra("knowledgeNameNew", point).putExtra("subject", "数学").putExtra("stage", "2").putExtra("level", 3);
        ExtendQuestionActivity activity = Robolectric.buildActivity(ExtendQuestionActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !host.server.called("getQuestionByIds") && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void threeQuestionsOfThePointAreFetched() throws Exception {
        ExtendQuestionActivity activity = start("加法");
        StubServer.Call ids = null;
        for (StubServer.Call c : host.server.calls()) {
            ids = c.path.endsWith("getQuestionByIds") ? c : ids;
        }
        assertTrue(ids.query.get("ids"), ids.query.get("ids").matches("200[1-4]"));

        // the fetched question shows in the question view (not as a photo mistake): its stem and its three options
        Host.await(() -> activity.findViewById(R.id.question_paperview).isShown());
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.findViewById(R.id.question_paperview).isShown());
        View stem = ((ViewGroup) activity.findViewById(R.id.base_hori_left_linear)).getChildAt(1);
        assertTrue(stem instanceof HoriChooseLeftView && stem.isShown() && stem.getHeight() > 0);
        ViewGroup options = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        assertEquals(3, options.getChildCount());
        assertTrue(options.isShown() && options.getHeight() > 0);
    }

    @Test
    public void unknownPointEndsWithTheErrorTip() throws Exception {
        ExtendQuestionActivity activity = start("没有的知识点");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(com.dortevio.knowledge.R.string.get_question_have_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionsWithoutDifficultyEndWithTheNoQuestionTip() throws Exception {
        // the point's questions come without a difficulty, so none lies in levels 1..6
        host.server.route("mistakesCollection/getQuestionIdsByNewKpointName",
                call -> "{\"status\":1,\"msg\":\"ok\",\"value\":[{\"id\":2001},{\"id\":2002}]}");
        ExtendQuestionActivity activity = start("加法");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(com.dortevio.knowledge.R.string.not_get_question), ShadowToast.getTextOfLatestToast());
    }
}
