/*
 * Opens the legacy detail screen through its old action for the physics point 压强 on a 1280×800
 * landscape screen, waits until the package's pages have been added, and checks what it shows. The
 * checks cover the tab pages and their headers, the text pieces in order down the window, the
 * example tab opened by a touch, and text with a stray closing tag still loading. All three tests
 * start the screen through open(), and the last one edits the stored package files and puts them
 * back afterwards.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevio.knowledge.domain.page.exam.ExamPageView;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.tools.SoundTextView;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The legacy detail shows a point's pages from the package, one tab each. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class KnowledgeDetailTest {

    @Rule
    public Host host = new Host();

    /**
     * Resolves the old action to its declared activity and sets it up. It then polls up to 200
     * times at 25 ms, running the main looper, until contently has a child, because the pages
     * arrive after setup.
     */
    private KnowledgeDetail open() throws Exception {
        Intent intent = new Intent("com.dortevio.know.out.action.knowledge.old").putExtra("knowname", "压强")
                .putExtra("subject", "物理");
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        KnowledgeDetail activity = Robolectric.buildActivity(KnowledgeDetail.class, intent).setup().get();
        ViewGroup pages = activity.findViewById(R.id.contently);
        for (int i = 0; i < 200 && pages.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }

    @Test
    public void pointShowsItsTabsWithPages() throws Exception {
        KnowledgeDetail activity = open();
        ViewGroup pages = activity.findViewById(R.id.contently);
        // Two pages in contently and two tab headers in funcionchangely, one header per page.
        assertEquals(2, pages.getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.funcionchangely)).getChildCount());
        // the name over the pages, the first page showing the package's formula and its second piece, each whole in
        // the window, one under another
        assertEquals("压强", ((android.widget.TextView) activity.findViewById(R.id.knowname)).getText().toString());
        // Runs the looper again so the text pieces are laid out before their positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup texts = activity.findViewById(R.id.tab_text_content_layout);
        String[] words = {"压强 p = F / S", "增大受力面积可以减小压强。"};
        assertEquals(words.length, texts.getChildCount());
        int[] at = new int[2];
        // Bottom edge of the previous piece in window pixels; starting at 0 lets the first piece
        // sit anywhere.
        int below = 0;
        for (int i = 0; i < words.length; i++) {
            // Each SoundTextView holds its text in a content view, whose first child is the
            // TextView read here.
            TextView piece = (TextView) ((SoundTextView) texts.getChildAt(i)).getContentView().getChildAt(0);
            assertTrue(piece.getText().toString(), piece.getText().toString().startsWith(words[i]) && Start.whole(piece));
            piece.getLocationInWindow(at);
            // Each piece's top must be at or below the previous piece's bottom, so the pieces keep
            // their order without overlapping.
            assertTrue(words[i], at[1] >= below);
            below = at[1] + piece.getHeight();
        }
    }

    /** The second tab (例题) touched lays out its example page (its indicator in the FrameLayout the page's code sets). */
    @Test
    public void exampleTabOpensByTouch() throws Exception {
        KnowledgeDetail activity = open();
        android.view.View window = activity.getWindow().getDecorView();
        // Touches the second tab header, the one for 例题.
        Start.touch(window, ((ViewGroup) activity.findViewById(R.id.funcionchangely)).getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        ExamPageView example = (ExamPageView) ((ViewGroup) activity.findViewById(R.id.contently)).getChildAt(1);
        // the first example's question, whole in the window
        String question = MvvmServer.texts(example).get(1);
        assertTrue(question, question.startsWith("100 N 的压力作用在 0.5 m² 上，压强多大？"));
        Start.inWindow(window, question);
    }

    /** A text piece and an example stem holding a lone closing oldorder tag still show, each with its words. */
    @Test
    public void loneOldorderTagKeepsThePages() throws Exception {
        // FindPackage keeps a private static root path in mStrS; it is read by reflection so that
        // copy of the package is edited too.
        java.lang.reflect.Field loaded = com.dortevio.knowledge.tools.FindPackage.class.getDeclaredField("mStrS");
        loaded.setAccessible(true);
        // The package is edited under all three roots (external storage, the mStrS path and the
        // USB path), so whichever copy the screen loads carries the stray tags.
        for (String root : new String[]{android.os.Environment.getExternalStorageDirectory().getAbsolutePath(),
                (String) loaded.get(null), com.dortevio.search.Storage.PATH_USB}) {
            java.nio.file.Path pack = new java.io.File(root, "中学/物理_中学.zsdb").toPath();
            // Adds a closing oldorder tag after the second text piece and another before the
            // example stem, neither with an opening tag.
            String text = new String(java.nio.file.Files.readAllBytes(pack), java.nio.charset.StandardCharsets.UTF_8)
                    .replace("增大受力面积可以减小压强。", "增大受力面积可以减小压强。</oldorder>")
                    .replace("例1|100 N 的压力", "例1|</oldorder>100 N 的压力");
            java.nio.file.Files.write(pack, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try {
            KnowledgeDetail activity = open();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup texts = activity.findViewById(R.id.tab_text_content_layout);
            // Both pieces are still laid out despite the tag.
            assertEquals(2, texts.getChildCount());
            TextView piece = (TextView) ((SoundTextView) texts.getChildAt(1)).getContentView().getChildAt(0);
            assertTrue(piece.getText().toString(), piece.getText().toString().startsWith("增大受力面积可以减小压强。"));
            android.view.View window = activity.getWindow().getDecorView();
            Start.touch(window, ((ViewGroup) activity.findViewById(R.id.funcionchangely)).getChildAt(1));
            shadowOf(Looper.getMainLooper()).idle();
            ExamPageView example = (ExamPageView) ((ViewGroup) activity.findViewById(R.id.contently)).getChildAt(1);
            String question = MvvmServer.texts(example).get(1);
            assertTrue(question, question.contains("100 N 的压力作用在 0.5 m² 上，压强多大？"));
        } finally {
            // the next test's packages as placed
            knowledgeengine.KnowledgePackageStandIn.place();
        }
    }
}
