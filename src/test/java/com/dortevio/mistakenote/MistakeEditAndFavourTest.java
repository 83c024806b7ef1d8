/*
 * Opens the favourites activity directly with a subject and a stage, then checks its pager. The
 * checks cover the page count for stages 2 and 3, the page it starts on, the practice button, and
 * that a favourite added for stage 3 is listed there. The first two tests idle the main looper
 * after setup so posted work has run before views are read. The third test writes a file into the
 * cached question folder, starts an exercise, and reads the file's POSIX permissions and the
 * action of the intent that was started.
 */
package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The favourites open one page per subject of the stage, each with its practice button. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MistakeEditAndFavourTest {

    @Rule
    public Host host = new Host();

    @Test
    public void favouritesHaveAPagePerSubject() throws Exception {
        // The subject goes as an int extra and the stage as a string; with stage 2 the pager must
        // hold 4 pages and open on index 1.
        Intent intent = new Intent(host.app, NSSFavor.class).putExtra("subject", 1).putExtra("eduStage", "2");
        Activity activity = Robolectric.buildActivity(NSSFavor.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pages = activity.findViewById(R.id.vPager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertTrue(pages.isShown());
        // findViewById on the pager returns the first matching button among its laid-out pages.
        Button practice = pages.findViewById(R.id.bmvButtonExec);
        assertEquals("练习", practice.getText().toString());
        assertEquals("数学", ((Button) activity.findViewById(R.id.button_subject_math)).getText().toString());
    }

    /** Opened for another stage than the device's (2), the favourites list that stage's favourites. */
    @Test
    public void favouritesOfTheStageAskedForShow() throws Exception {
        // The favourite is stored under NetUserUtil's user id, which is set on the shared config
        // only for the add. finally restores the previous id even if the add throws, so later code
        // sees the original user.
        com.dortevio.baselib.KnowledgeConfig config = com.dortevio.baselib.KnowledgeConfig.getInstance();
        String user = config.getUserId();
        config.setUserId(com.selvotec.util.NetUserUtil.getUserId());
        try {
            com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion question =
                    new com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion();
            question.ID = "9101";
            question.question = "1+1=?";
            question.answer = "2";
            // Added for stage 3 and subject 数学, which the pager opened below must pick up.
            com.dortevio.dbrelated.mistakenote.AddMistakeQuestions.addFavorQuestion(host.app, question, "3", "数学", "exam", "fav-3");
        } finally {
            config.setUserId(user);
        }

        Intent intent = new Intent(host.app, NSSFavor.class).putExtra("subject", 1).putExtra("eduStage", "3");
        Activity activity = Robolectric.buildActivity(NSSFavor.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pages = activity.findViewById(R.id.vPager);
        // Stage 3 yields 10 pages, against 4 for stage 2. The second child page's short list must
        // hold only the added favourite.
        assertEquals(10, pages.getAdapter().getCount());
        android.widget.ListView math = pages.getChildAt(1).findViewById(R.id.short_list);
        assertEquals(1, math.getAdapter().getCount());
    }

    /** Starting an exercise opens the cached question files to the exercise program for reading only. */
    @Test
    public void exerciseLeavesCachedFilesReadableButNotWritableByOtherApps() throws Exception {
        // nanoTime keeps the name from clashing with other runs; the three bytes only give the
        // file some content.
        java.io.File cached = new java.io.File("/tmp/errorquestion/fav" + System.nanoTime() + ".jpg");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[] {1, 2, 3});
        try {
            Intent intent = new Intent(host.app, NSSFavor.class).putExtra("subject", 1).putExtra("eduStage", "2");
            NSSFavor activity = Robolectric.buildActivity(NSSFavor.class, intent).setup().get();

            // An empty question list is passed, and it is still enough to start the exercise and
            // reach the cached files.
            activity.doButtonExec(new java.util.ArrayList<>());

            java.util.Set<java.nio.file.attribute.PosixFilePermission> mode =
                    java.nio.file.Files.getPosixFilePermissions(cached.toPath());
            // Other apps get read access only: OTHERS_READ must be present and OTHERS_WRITE
            // absent.
            assertTrue(mode.contains(java.nio.file.attribute.PosixFilePermission.OTHERS_READ));
            assertFalse(mode.contains(java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE));
            assertEquals("com.dortevio.midtesting.action.exercise", shadowOf(activity).getNextStartedActivity().getAction());
        } finally {
            // Removed in finally so a failed assertion leaves no file behind in the shared folder.
            cached.delete();
        }
    }
}
