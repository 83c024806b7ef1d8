package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import com.dortevio.knowledge.mvvm.view.fragment.ChallengeFinalTestFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The learning map of a book's chapter named by another app (through KnowledgeRelationTransition)
 * draws the chapter's points with their mastery, and its knowledge filter hands back the mastery picked; in 分层模式
 * its easy-error and challenge tabs list the chapter's questions by point.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeRelationActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /** The map's mode is process-wide: back to the standard mode for the next test. */
    @After
    public void resetMode() {
        NetworkEnvironment.setKnowledgeMode(0);
    }

    /** The map of the named chapter, once it shows the given text. */
    private KnowledgeRelationActivity openMap(String shown) throws Exception {
        Activity transition = Robolectric.buildActivity(KnowledgeRelationTransition.class, new Intent()
                .putExtra("bookName", "数学三年级上册").putExtra("chapterName", "第一单元").putExtra("from", "sync")).setup().get();
        Intent map = shadowOf(transition).getNextStartedActivity();
        map.setClassName(stub.app, stub.app.getPackageManager().resolveActivity(map, 0).activityInfo.name);
        KnowledgeRelationActivity activity = Robolectric.buildActivity(KnowledgeRelationActivity.class, map).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains(shown)));
        return activity;
    }

    private static Fragment challenge(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            Fragment found = f instanceof ChallengeFinalTestFragment ? f : challenge(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void namedChapterShowsItsPointsAndMastery() throws Exception {
        KnowledgeRelationActivity activity = openMap("减法");
        java.util.List<String> texts = MvvmServer.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("加法"));
        assertTrue(texts.contains("第一单元"));
        assertTrue(texts.contains("知识点掌握：1/2"));
        // the map tab with its word, its pages given the screen below the tabs
        assertTrue(texts.contains("知识图谱"));
        assertTrue(activity.findViewById(R.id.viewpager_knowledge).getHeight() > activity.getWindow().getDecorView().getHeight() / 3);
        // the location label is fetched and set, its container kept hidden by the code
        assertEquals("3年级上学期", ((android.widget.TextView) activity.findViewById(R.id.tv_location_label)).getText().toString());
        assertEquals("30101", stub.last("userknowledge/getBookChapterBaseInfo").query.get("chapterId"));
        assertEquals("30101", stub.last("userBook/updateUserBookInfo").query.get("chapterId"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void filterHandsBackThePickedMastery() throws Exception {
        KnowledgeRelationActivity activity = openMap("减法");
        activity.findViewById(R.id.tv_more_knowledge_filter).performClick();
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // the mastery choices, 只看易错题, 重置 and 完成 show inside the window; a choice and 完成 tapped where they show
        Start.inWindow(filter, "只看易错题");
        Start.inWindow(filter, "重置");
        Start.touch(filter, "未掌握");
        Start.touch(filter, "完成");
        assertEquals("未掌握,默认全部,", ShadowToast.getTextOfLatestToast());
    }

    /** 只看易错题 picked is handed back with the other groups' choices. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void filterHandsBackThePickedMistakeOption() throws Exception {
        KnowledgeRelationActivity activity = openMap("减法");
        activity.findViewById(R.id.tv_more_knowledge_filter).performClick();
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Start.touch(filter, "只看易错题");
        Start.touch(filter, "完成");
        assertEquals("默认全部,默认全部,只看易错题,", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void cityPickerSetsTheCityPicked() throws Exception {
        KnowledgeRelationActivity activity = openMap("减法");
        activity.findViewById(R.id.img_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Start.touch(activity.getWindow().getDecorView(), "选择城市");
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != null
                && Start.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "河东省") != null));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the title row and the provinces show; a province, then one of its cities, tapped where they show
        Start.inWindow(picker, "当前选择：");
        Start.touch(picker, "河东省");
        // the tab row shows the province picked and the city tab beside it
        Start.inWindow(picker, "河东省");
        Start.inWindow(picker, "请选择");
        Start.touch(picker, "青石市");
        assertEquals("选择城市成功", ShadowToast.getTextOfLatestToast());
        assertEquals("青石市", KnowledgeApplication.getApplication().getCity());
    }

    @Test
    public void easyErrorAndChallengeTabsListTheChaptersQuestions() throws Exception {
        // 分层模式, which the landing page's button sets before it opens the map: the map opens on its easy-error tab
        NetworkEnvironment.setKnowledgeMode(1);
        KnowledgeRelationActivity activity = openMap("减法 易错题");
        assertTrue(activity.findViewById(R.id.ll_easy_error).isShown());
        assertEquals("30101", stub.last("getSpecialQuestionByLessonIdV2").query.get("lessonId"));
        assertEquals("1", stub.last("getSpecialQuestionByLessonIdV2").query.get("type"));
        RecyclerView list = activity.findViewById(R.id.recycler_view_test);
        assertEquals("加法 易错题", MvvmServer.texts(MvvmServer.row(list, 0)).get(0));
        assertEquals("减法 易错题", MvvmServer.texts(MvvmServer.row(list, 1)).get(0));

        Thread.sleep(600); // a tap within 500 ms of the last (the app keeps its time across screens) is ignored
        assertTrue(activity.findViewById(R.id.ll_challenge_test).isShown());
        activity.findViewById(R.id.ll_challenge_test).performClick();
        assertTrue(Host.await(() -> stub.server.called("getSpecialQuestionByLessonIdV4")));
        assertEquals("2", stub.last("getSpecialQuestionByLessonIdV4").query.get("type"));
        RecyclerView challenge = challenge(activity.getSupportFragmentManager()).getView().findViewById(R.id.recycler_view_test);
        assertTrue(Host.await(() -> challenge.getAdapter().getItemCount() == 2));
        assertEquals("加法 压轴题", MvvmServer.texts(MvvmServer.row(challenge, 0)).get(0));
    }

    /** The old map's main page opened while its first load failed, then given the reloaded chapter and a tapped point. */
    @Test
    public void pointTappedAfterAFailedFirstLoadIsPushed() throws Exception {
        // the math map's subject, as the map screen sets it
        NetworkEnvironment.setSubjectId(2);
        // the application bound the recommend service as it was made, before the host put the stand-in there
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(stub.app, "bindPushService");
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.dortevio.knowledge.mvvm.view.fragment.MainKnowledgeFragment main =
                com.dortevio.knowledge.mvvm.view.fragment.MainKnowledgeFragment.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        String chapter = "{\"success\":true,\"data\":{\"chapterKnowledgeData\":{\"chapterName\":\"第一单元\",\"knowledgeStateNumStr\":\"0/1\","
                + "\"knowledgeList\":[{\"knowledgeId\":80201,\"knowledgeName\":\"加法\",\"knowledgeState\":%d}]}}}";
        main.setData(new com.google.gson.Gson().fromJson(String.format(chapter, 0), com.dortevio.pointline.bean.MainKnowledgeBean.class));
        shadowOf(Looper.getMainLooper()).idle();

        // the point tapped (state 0) comes back red (state 1): its flag is asked for and the point is pushed
        main.setData(new com.google.gson.Gson().fromJson(String.format(chapter, 1), com.dortevio.pointline.bean.MainKnowledgeBean.class),
                main.getKnowledgeById(80201));
        assertTrue(Host.await(() -> stub.server.called("getKnowledgeHasBasicExampleAndFrequency")));
        java.util.List<java.util.List<String>> sent = pinfo.RecommendServiceStandIn.installed.recommendations;
        assertTrue(Host.await(() -> !sent.isEmpty()));
        assertTrue(sent.get(0).get(9), sent.get(0).get(9).startsWith("80201"));
    }
}
