package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;

import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.view.fragment.PersonalRemarkFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * P2 J21: the preparation of a book named by another app: the book is looked up and its personal review page
 * shows the book's chapter tree with its points.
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
        assertTrue(review.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PersonalRemarkFragment));
        RecyclerView tree = review.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PersonalRemarkFragment)
                .findFirst().get().getView().findViewById(R.id.recyclerview);
        assertTrue(Host.await(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0));
        assertEquals(Arrays.asList("数学七年级上册", "1.1 正数和负数", "正数", "负数", "零", "1.2 有理数", "有理数"), names(tree));
        assertEquals("701", stub.last("userBookKnowledge/getKnowledgeByBookId").query.get("bookId"));
        // the mastery filter's four choices read their levels; 已掌握, tapped where it shows, leaves out the point mastered
        assertTrue(MvvmServer.texts((View) tree.getParent()).containsAll(Arrays.asList("已掌握", "未完全掌握", "未掌握", "未测")));
        Start.touch(review.getWindow().getDecorView(), "已掌握");
        assertTrue(Host.await(() -> !names(tree).contains("正数")));
        assertEquals(Arrays.asList("数学七年级上册", "1.1 正数和负数", "负数", "零", "1.2 有理数", "有理数"), names(tree));
    }

    private static List<String> names(RecyclerView tree) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
            names.add(((TextView) MvvmServer.row(tree, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
