/*
 * Each test builds SearchActivity from an intent and waits on the host clock for the results list.
 * Most tests first resolve the com.dortevio.knowledge.search action through the package manager,
 * so the manifest's filter picks the activity. The tests cover a physics package search,
 * question-bank results at the list's width, a stem with a wavy-underline tag, a stem long enough
 * to wrap, an unknown subject that toasts and closes, and the five-button page bar. Two tests
 * route host.server's question endpoint to a one-question reply.
 */
package com.dortevio.knowledge.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The search screen, opened by its action, lays out its page link bar with one numbered button a page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchActivityTest {

    /**
     * Supplies host.app and host.server, whose routes answer the network calls the search makes.
     */
    @Rule
    public Host host = new Host();

    /** The learner's stage lives in a process-wide config: back to its default for the next test. */
    @org.junit.After
    public void resetLearner() {
        // The physics test sets stage 3; without this reset, later tests would search under that
        // stage.
        com.dortevio.baselib.KnowledgeWrap.setEduStageId("2");
    }

    /** From the physics tree's search button (keywords, subject, the tree's packages): the package's point is listed. */
    @Test
    public void physicsWordFindsThePackagesPoint() throws Exception {
        // The stage is set before the activity is built, so the search sees it from the start.
        com.dortevio.baselib.KnowledgeWrap.setEduStageId("3");
        java.io.File pack = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "中学/物理_中学.zsdb");
        Intent intent = new Intent().setClassName(host.app, SearchActivity.class.getName())
                .putExtra("keywords", "压强").putExtra("subject", "物理")
                .putExtra("publicvariate", new String[] {"物理", pack.getPath(), null});
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.results_list);
        java.util.List<String> titles = new java.util.ArrayList<>();
        // The wait's result is not asserted, so the loop below re-checks the adapter for null.
        Host.awaitOnClock(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
            titles.add(((com.dortevio.knowledge.domain.search.SearchItem) list.getAdapter().getItem(k)).getTitle());
        }
        // The point named exactly as the keyword must come first.
        assertEquals("压强", titles.get(0));
        // the count over the list and the list itself shown
        assertEquals("共找到" + titles.size() + "条结果",
                ((android.widget.TextView) activity.findViewById(R.id.result_num)).getText().toString());
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
    }

    /** 练习 results (the question bank's search): each question is drawn on the results list's width, whole in the window. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void practiceResultsShowWholeOnTheListsWidth() throws Exception {
        Intent intent = new Intent("com.dortevio.knowledge.search").setPackage(host.app.getPackageName())
                .putExtra("keyword", "加法").putExtra("subject", "数学");
        // The resolved name is set so the activity can be built explicitly; resolveActivity
        // returns null when no filter matches, which fails the test here.
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.results_list);
        Host.awaitOnClock(() -> list.getChildCount() > 0);
        // the stand-in's questions of 加法 and 加法交换律, three each
        assertEquals(6, list.getChildCount());
        assertEquals("共找到6条结果", ((android.widget.TextView) activity.findViewById(R.id.result_num)).getText().toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's first child is the question view; a width equal to the list's shows it
            // spans the whole row.
            android.view.View question = ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(0);
            assertEquals(list.getWidth(), question.getWidth());
            org.junit.Assert.assertTrue(com.dortevio.start.Start.whole(question));
        }
    }

    /** A 练习 result whose stem has a wave-underlined word: the question is drawn in its row, the word with its wave line. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void practiceResultWithAWaveUnderlinedWordIsDrawn() throws Exception {
        // The question JSON is escaped twice: once for the Java literal, and again because the
        // reply's obj field holds JSON as a string. Its stem wraps 加法 in a uwavy tag.
        String stem = "{\\\"id\\\":175401,\\\"codetype\\\":\\\"1\\\",\\\"type\\\":1,\\\"qtypename\\\":\\\"选择题\\\",\\\"difficultyid\\\":1,"
                + "\\\"question\\\":\\\"<uwavy>加法</uwavy>：2 + 4 = ?\\\",\\\"options\\\":\\\"%%A%%6\\\\n%%B%%7\\\",\\\"answer\\\":\\\"A\\\","
                + "\\\"dispAnswer\\\":\\\"A\\\",\\\"analyse\\\":\\\"2 + 4 = 6\\\",\\\"kpids\\\":\\\"1754\\\",\\\"kpnames\\\":\\\"加法\\\","
                + "\\\"subjectid\\\":2,\\\"xueduanid\\\":2,\\\"score\\\":5,\\\"intro\\\":\\\"\\\",\\\"blank\\\":\\\"\\\",\\\"childs\\\":\\\"\\\"}";
        // Every call to this path gets obj with one page and this single question, so the header
        // must read 1.
        host.server.route("search/nrmp/getquestionbynrmp", call ->
                "{\"msgCode\":309,\"message\":\"ok\",\"obj\":\"{\\\"pageTotal\\\":1,\\\"questions\\\":[" + stem + "]}\"}");
        Intent intent = new Intent("com.dortevio.knowledge.search").setPackage(host.app.getPackageName())
                .putExtra("keyword", "加法").putExtra("subject", "数学");
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.results_list);
        Host.awaitOnClock(() -> list.getChildCount() > 0);
        assertEquals("共找到1条结果", ((android.widget.TextView) activity.findViewById(R.id.result_num)).getText().toString());
        // the question's row holds its drawn text, not an empty box
        android.view.View question = ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0);
        // A positive height shows the tagged stem was laid out with content rather than
        // collapsing.
        org.junit.Assert.assertTrue(question.getHeight() > 0);
        org.junit.Assert.assertTrue(com.dortevio.start.Start.whole(question));
    }

    /** A 练习 result whose stem is a row of "&#215;" longer than a line: the marks run on into the second line. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void practiceResultWithCharacterEntitiesWrapsThem() throws Exception {
        // Same question as in the previous test, but the stem repeats the entity 150 times, enough
        // to run past one line at this width.
        String stem = "{\\\"id\\\":175401,\\\"codetype\\\":\\\"1\\\",\\\"type\\\":1,\\\"qtypename\\\":\\\"选择题\\\",\\\"difficultyid\\\":1,"
                + "\\\"question\\\":\\\"" + "&#215;".repeat(150) + "\\\",\\\"options\\\":\\\"%%A%%6\\\\n%%B%%7\\\",\\\"answer\\\":\\\"A\\\","
                + "\\\"dispAnswer\\\":\\\"A\\\",\\\"analyse\\\":\\\"\\\",\\\"kpids\\\":\\\"1754\\\",\\\"kpnames\\\":\\\"加法\\\","
                + "\\\"subjectid\\\":2,\\\"xueduanid\\\":2,\\\"score\\\":5,\\\"intro\\\":\\\"\\\",\\\"blank\\\":\\\"\\\",\\\"childs\\\":\\\"\\\"}";
        host.server.route("search/nrmp/getquestionbynrmp", call ->
                "{\"msgCode\":309,\"message\":\"ok\",\"obj\":\"{\\\"pageTotal\\\":1,\\\"questions\\\":[" + stem + "]}\"}");
        Intent intent = new Intent("com.dortevio.knowledge.search").setPackage(host.app.getPackageName())
                .putExtra("keyword", "加法").putExtra("subject", "数学");
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.results_list);
        Host.awaitOnClock(() -> list.getChildCount() > 0);
        // Three levels in: the row, the question view, then its first child, the text view that is
        // drawn.
        android.view.View text = ((android.view.ViewGroup) ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // NATIVE graphics mode makes draw render real pixels into this ARGB bitmap, so the alpha
        // scan below has ink to find.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(text.getWidth(), text.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        text.draw(new android.graphics.Canvas(drawn));
        // ink below the first line (two font sizes down)
        boolean below = false;
        for (int y = 2 * activity.getResources().getDimensionPixelSize(R.dimen.sr_prc_paint_textsize); y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                // Once any pixel is found, the |= keeps below true while the scan still covers the
                // whole bitmap.
                below |= android.graphics.Color.alpha(drawn.getPixel(x, y)) > 0;
            }
        }
        org.junit.Assert.assertTrue(below);
    }

    /** Another app's search with a subject the screen has no name for: it asks for the package and closes. */
    @Test
    public void unknownSubjectAsksForThePackage() {
        // This intent uses the extra names search_keyword and subject_str, and music has no
        // subject name on this screen.
        Intent intent = new Intent("com.dortevio.knowledge.search").setPackage(host.app.getPackageName())
                .putExtra("search_keyword", "加法").putExtra("subject_str", "music");
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Idling runs the posted toast and finish before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请下载相应的资源包!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLinkBarShowsNumberedPages() {
        Intent intent = new Intent("com.dortevio.knowledge.search").setPackage(host.app.getPackageName())
                .putExtra("keyword", "三角形").putExtra("subject", "数学");
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout pages = activity.findViewById(R.id.page_link_bar).findViewById(R.id.Page_Btn_Layout);
        // 三角形 must give five result pages, one button each; trim allows padding around the digits.
        assertEquals(5, pages.getChildCount());
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(String.valueOf(i + 1), ((Button) pages.getChildAt(i)).getText().toString().trim());
        }
    }
}
