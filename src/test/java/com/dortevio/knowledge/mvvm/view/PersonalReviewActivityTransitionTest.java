package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortevio.knowledge.R;

import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

/**
 * The preparation of a book named by another app: the book is looked up and its personal review page
 * shows the book's chapter tree with its points, rows at once; a point ticked there starts its diagnosis.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PersonalReviewActivityTransitionTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void namedBookOpensItsPersonalReview() throws Exception {
        PersonalReviewActivityTransition transition = Robolectric.buildActivity(PersonalReviewActivityTransition.class,
                new Intent().putExtra("subjectName", "数学").putExtra("bookidStr", "数学七年级上册")).setup().get();
        assertTrue(transition.isFinishing());
        assertEquals(2, NetworkEnvironment.getSubjectId());
        Intent next = shadowOf(transition).getNextStartedActivity();
        assertEquals(PersonalReviewActivity.class.getName(), next.getComponent().getClassName());

        PersonalReviewActivity review = Robolectric.buildActivity(PersonalReviewActivity.class, next).setup().get();
        assertTrue(Host.await(() -> stub.server.called("userknowledge/getUserBookCataKnowledgeInfo")));
        assertEquals("数学七年级上册", stub.last("tutorial/getBookInfoByName").query.get("tutorialName"));
        assertEquals("701", stub.last("userknowledge/getUserBookCataKnowledgeInfo").query.get("tutorialId"));
        // the tree shows its rows at once, each whole in the window; a finger ticks 负数 by its box and 开始复习 hands
        // that point alone on to the diagnosis
        View window = review.getWindow().getDecorView();
        assertTrue(Host.await(() -> Start.withText(window, "有理数") != null));
        for (String name : Arrays.asList("数学七年级上册", "1.1 正数和负数", "正数", "负数", "零", "1.2 有理数", "有理数")) {
            Start.inWindow(window, name);
        }
        Start.touch(window, ((View) Start.withText(window, "负数").getParent()).findViewById(R.id.img_select_kuang));
        Start.touch(window, "开始复习");
        Intent diagnosis = shadowOf(review).getNextStartedActivity();
        assertEquals(IntellDiagnosisActivity.class.getName(), diagnosis.getComponent().getClassName());
        assertEquals(Arrays.asList("1802"), diagnosis.getStringArrayListExtra("knowledgeIdlist"));
        assertEquals("701", diagnosis.getStringExtra("bookId"));
        // the mastery filter's 已掌握, tapped where it shows, leaves out the point mastered
        Start.touch(window, "已掌握");
        assertTrue(Host.await(() -> Start.withText(window, "正数") == null && Start.withText(window, "负数") != null));
    }

    @Test
    public void sectionKeepsItsPointsWhenTheFilterReloads() throws Exception {
        ChapterItemBean section = new ChapterItemBean();
        section.setId(70102);
        section.setPid(7010);
        section.setNo("001002");
        PersonalParamBean param = new PersonalParamBean();
        param.setBookIdNum(701);
        param.setChapterItem(section);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PersonalReviewActivity.PERSONALPARAMBEANSTR, param);
        PersonalReviewActivity review = Robolectric.buildActivity(PersonalReviewActivity.class,
                new Intent().putExtra("INTENT_BUNDLE_TAG", bundle)).setup().get();
        View window = review.getWindow().getDecorView();
        assertTrue(Host.await(() -> Start.withText(window, "有理数") != null));
        Start.inWindow(window, "1.2 有理数");
        // the filter reloads the section from the same catalogue: its point (not mastered) stays
        Start.touch(window, "已掌握");
        Start.inWindow(window, "1.2 有理数");
        Start.inWindow(window, "有理数");
    }
}
