/*
 * Launches KnowledgeDetailActivity for point 1754, carried in a KnowledgeDetailData extra, and
 * follows its loading in stages. First it waits for the ViewPager adapter built from the menu
 * reply, then for the video page's name, and finally for the summary page's WebView URL. After
 * each wait, stub.last reads the most recent recorded request at a path, so the test pins both
 * what is shown and the knowledgeId, mediaType, knowId and name parameters that were sent.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The study page of a point builds one page per study menu and opens on the illustrated explanation (menu 7),
 * which shows the point's first video and lists the others; the summary page shows the summary page of the point.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudyFragmentTest {

    /**
     * Answers and records the activity's requests; stub.last is read after each wait.
     */
    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void studyMenusBecomePagesAndTheExplanationIsShown() throws Exception {
        KnowledgeDetailData data = new KnowledgeDetailData();
        // Only the id is set, and every query below expects "1754", so it must travel from this
        // extra into each request.
        data.setmKnowledgeId("1754");
        KnowledgeDetailActivity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                new Intent().putExtra("knowledgeDetailData", data)).setup().get();
        // Both checks guard against reading the pager or its adapter before the menu reply has
        // been turned into pages.
        assertTrue(Host.await(() -> activity.findViewById(R.id.viewpager) != null
                && ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null));
        assertEquals("1754", stub.last("knowledgeinfo/getKnowledgePractiseDetailMenu").query.get("knowledgeId"));

        ViewPager pages = activity.findViewById(R.id.viewpager);
        // Three pages and, at the next check, three guide tabs, so the counts match one tab per
        // page.
        assertEquals(3, pages.getAdapter().getCount());
        // The pager opens on index 1, the explanation page, not on the first page.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(1) instanceof VideoFragment);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0) instanceof SummarizeFragment);
        RecyclerView tabs = activity.findViewById(R.id.study_guide_recyclerview);
        assertEquals(3, tabs.getAdapter().getItemCount());

        TextView video = activity.findViewById(R.id.video_name);
        // A non-empty name shows the media reply has been applied.
        assertTrue(Host.await(() -> video.getText().length() > 0));
        assertEquals("4", stub.last("knowledgeinfo/getKnowledgeMedia").query.get("mediaType"));
        assertEquals("加法 讲解1", video.getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.video_recyclerview)).getAdapter().getItemCount());
        assertEquals("1754", stub.last("newConcept/getLessonId").query.get("knowId"));

        // the summary page asks for its page by name and shows it for the point
        pages.setCurrentItem(0);
        // Returns null until the summary fragment has a view whose root_layout holds a child. It
        // then treats that first child as a WebView and gives its last loaded URL.
        java.util.function.Supplier<String> shown = () -> {
            View summary = ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
            ViewGroup root = summary == null ? null : summary.findViewById(R.id.root_layout);
            return root == null || root.getChildCount() == 0 ? null
                    : shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl();
        };
        // setCurrentItem and the page request both complete later, so the URL is polled for.
        assertTrue(Host.await(() -> shown.get() != null));
        assertEquals("知识图谱概述", stub.last("advertising/getCommonAdvertisingList").query.get("name"));
        // The URL itself is the failure message. The name is percent-encoded as UTF-8 before
        // comparing, because the loaded path carries it encoded, and the query must end with
        // knowledgeId=1754.
        assertTrue(shown.get(), shown.get().endsWith("/ures/advertising/page/"
                + java.net.URLEncoder.encode("知识图谱概述", "UTF-8") + ".html?knowledgeId=1754"));
    }
}
